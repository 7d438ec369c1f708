// Stand-in for JW Player SDK's playlist entry.
package com.longtailvideo.jwplayer.media.playlists;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlaylistItem {

    private String file;
    private String image;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public static PlaylistItem parseJson(JSONObject json) throws JSONException {
        PlaylistItem item = new PlaylistItem();
        item.file = json.getString("file");
        item.image = json.optString("image", null);
        return item;
    }

    /** The items of a {"playlist": [...]} event object; none if the text is not one. */
    public static List<PlaylistItem> listFromJson(String json) {
        List<PlaylistItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("playlist");
            for (int i = 0; i < array.length(); i++) {
                items.add(parseJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            items.clear();
        }
        return items;
    }
}
