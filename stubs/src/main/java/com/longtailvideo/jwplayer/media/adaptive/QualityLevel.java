// Stand-in for JW Player SDK's video quality level; ordered by bitrate, the automatic level above all.
package com.longtailvideo.jwplayer.media.adaptive;

import com.longtailvideo.jwplayer.json.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class QualityLevel implements JsonSerializable, Comparable<QualityLevel> {

    private final String label;
    private final int width;
    private final int height;
    private final int bitrate;
    private final boolean auto;
    private int trackIndex = -1;

    QualityLevel(String label, int width, int height, int bitrate, boolean auto) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.auto = auto;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    @Override
    public int compareTo(QualityLevel other) {
        if (auto != other.auto) {
            return auto ? 1 : -1;
        }
        if (bitrate != other.bitrate) {
            return Integer.compare(bitrate, other.bitrate);
        }
        return Integer.compare(height, other.height);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("label", label);
            json.put("width", width);
            json.put("height", height);
            json.put("bitrate", bitrate);
            json.put("auto", auto);
            json.put("trackIndex", trackIndex);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static QualityLevel fromJson(JSONObject json) {
        QualityLevel level = new QualityLevel(json.optString("label"), json.optInt("width"),
                json.optInt("height"), json.optInt("bitrate"), json.optBoolean("auto"));
        level.trackIndex = json.optInt("trackIndex", -1);
        return level;
    }

    /** The levels of a {"levels": [...]} event object. */
    public static List<QualityLevel> parseJson(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("levels");
        List<QualityLevel> levels = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            levels.add(fromJson(array.getJSONObject(i)));
        }
        return levels;
    }
}
