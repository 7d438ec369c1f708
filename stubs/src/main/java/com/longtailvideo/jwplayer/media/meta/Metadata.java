// Stand-in for JW Player SDK's media metadata (stream formats and ID3 frames), kept as the JSON the web player takes.
package com.longtailvideo.jwplayer.media.meta;

import com.google.android.exoplayer2.metadata.id3.Id3Frame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Metadata {

    private final JSONObject json;

    private Metadata(JSONObject json) {
        this.json = json;
    }

    public static Metadata parseJson(JSONObject json) {
        return new Metadata(copy(json));
    }

    private static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {

        private final JSONObject json;

        public Builder() {
            json = new JSONObject();
        }

        public Builder(Metadata metadata) {
            json = copy(metadata.json);
        }

        public Builder videoBitrate(int bitrate) {
            return put("videoBitrate", bitrate);
        }

        public Builder frameRate(float frameRate) {
            return put("frameRate", (double) frameRate);
        }

        public Builder height(int height) {
            return put("height", height);
        }

        public Builder width(int width) {
            return put("width", width);
        }

        public Builder videoId(String id) {
            return put("videoId", id);
        }

        public Builder videoMimeType(String mimeType) {
            return put("videoMimeType", mimeType);
        }

        public Builder audioChannels(int channels) {
            return put("audioChannels", channels);
        }

        public Builder audioSamplingRate(int samplingRate) {
            return put("audioSamplingRate", samplingRate);
        }

        public Builder audioBitrate(int bitrate) {
            return put("audioBitrate", bitrate);
        }

        public Builder language(String language) {
            return put("language", language);
        }

        public Builder audioMimeType(String mimeType) {
            return put("audioMimeType", mimeType);
        }

        public Builder id3Metadata(List<Id3Frame> frames) {
            JSONArray array = new JSONArray();
            for (Id3Frame frame : frames) {
                JSONObject entry = new JSONObject();
                try {
                    entry.put("id", frame.id);
                    entry.put("value", frame.toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                array.put(entry);
            }
            return put("id3", array);
        }

        public Metadata build() {
            return new Metadata(copy(json));
        }

        private Builder put(String key, Object value) {
            try {
                json.putOpt(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
    }
}
