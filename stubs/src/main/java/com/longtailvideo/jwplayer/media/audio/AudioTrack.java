// Stand-in for JW Player SDK's audio track description.
package com.longtailvideo.jwplayer.media.audio;

import com.longtailvideo.jwplayer.json.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AudioTrack implements JsonSerializable {

    private String name;
    private String language;
    private String groupId;
    private boolean defaultTrack;
    private boolean autoSelect;

    public void setName(String name) {
        this.name = name;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setDefaultTrack(boolean defaultTrack) {
        this.defaultTrack = defaultTrack;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("name", name);
            json.putOpt("language", language);
            json.putOpt("groupid", groupId);
            json.put("defaulttrack", defaultTrack);
            json.put("autoselect", autoSelect);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** The tracks of a {"tracks": [...]} event object. */
    public static List<AudioTrack> parseJson(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("tracks");
        List<AudioTrack> tracks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            AudioTrack track = new AudioTrack();
            track.name = item.optString("name", null);
            track.language = item.optString("language", null);
            track.groupId = item.optString("groupid", null);
            track.defaultTrack = item.optBoolean("defaulttrack");
            track.autoSelect = item.optBoolean("autoselect");
            tracks.add(track);
        }
        return tracks;
    }
}
