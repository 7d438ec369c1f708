// Stand-in for JW Player SDK's JSON form of its media objects.
package com.longtailvideo.jwplayer.json;

import org.json.JSONObject;

public interface JsonSerializable {

    JSONObject toJson();
}
