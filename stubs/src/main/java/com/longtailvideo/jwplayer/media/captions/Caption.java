// Stand-in for JW Player SDK's text track (captions) description.
package com.longtailvideo.jwplayer.media.captions;

import com.longtailvideo.jwplayer.json.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Caption implements JsonSerializable {

    private String file;
    private String label;
    private CaptionType kind = CaptionType.CAPTIONS;
    private boolean isDefault;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKind(CaptionType kind) {
        this.kind = kind;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("file", file);
            json.putOpt("label", label);
            json.put("kind", kind.name().toLowerCase(Locale.US));
            json.put("default", isDefault);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** The captions of a {"tracks": [...]} object, or null if the text is not one. */
    public static List<Caption> listFromJson(String json) {
        try {
            return listFromJson(new JSONObject(json).getJSONArray("tracks"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The captions of a JSON array, or null if an entry is not an object. */
    public static List<Caption> listFromJson(JSONArray array) {
        List<Caption> captions = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Caption caption = new Caption();
                caption.file = json.optString("file", null);
                caption.label = json.optString("label", null);
                caption.kind = CaptionType.valueOf(json.optString("kind", "captions").toUpperCase(Locale.US));
                caption.isDefault = json.optBoolean("default");
                captions.add(caption);
            }
        } catch (JSONException e) {
            return null;
        }
        return captions;
    }
}
