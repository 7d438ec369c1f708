// Stand-in for JW Player SDK's parser of the web player's event JSON into event objects.
package com.longtailvideo.jwplayer.events.parsers;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AdClickEvent;
import com.longtailvideo.jwplayer.events.AdCompanionEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdRequestEvent;
import com.longtailvideo.jwplayer.events.AdScheduleEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class EventParser {

    private EventParser() {
    }

    public static AdClickEvent parseAdClick(String json) {
        return new AdClickEvent(parse(json).optString("tag"));
    }

    public static AdCompleteEvent parseAdComplete(String json) {
        return new AdCompleteEvent(parse(json).optString("tag"));
    }

    public static AdSkippedEvent parseAdSkipped(String json) {
        return new AdSkippedEvent(parse(json).optString("tag"));
    }

    public static AdImpressionEvent parseAdImpression(String json) {
        JSONObject o = parse(json);
        return new AdImpressionEvent(o.optString("tag"), o.optString("creativetype"), o.optString("adposition"));
    }

    public static AdTimeEvent parseAdTime(String json) {
        JSONObject o = parse(json);
        return new AdTimeEvent(o.optString("tag"), TimeUtils.parseTime(o.optString("position", "0")),
                TimeUtils.parseTime(o.optString("duration", "0")), o.optInt("sequence", -1));
    }

    public static AdPauseEvent parseAdPause(String json) {
        JSONObject o = parse(json);
        return new AdPauseEvent(o.optString("tag"), oldState(o));
    }

    public static AdPlayEvent parseAdPlay(String json) {
        JSONObject o = parse(json);
        return new AdPlayEvent(o.optString("tag"), oldState(o));
    }

    public static AdRequestEvent parseAdRequest(String json) {
        JSONObject o = parse(json);
        return new AdRequestEvent(o.optString("tag"), o.optString("adposition"));
    }

    public static AdScheduleEvent parseAdSchedule(String json) {
        return new AdScheduleEvent(parse(json).optString("tag"));
    }

    public static AdCompanionEvent parseAdCompanions(String json) {
        return new AdCompanionEvent(parse(json).optString("tag"));
    }

    public static RelatedOpenEvent parseRelatedOpen(String json) {
        return new RelatedOpenEvent(parse(json).optString("method"));
    }

    public static RelatedCloseEvent parseRelatedClose(String json) {
        return new RelatedCloseEvent(parse(json).optString("method"));
    }

    public static RelatedPlayEvent parseRelatedPlay(String json) {
        JSONObject o = parse(json);
        return new RelatedPlayEvent(o.optBoolean("auto"), o.optInt("position"));
    }

    public static ControlsEvent parseControls(String json) {
        return new ControlsEvent(parse(json).optBoolean("controls"));
    }

    public static BufferChangeEvent parseBufferChange(String json) {
        return new BufferChangeEvent(parse(json).optInt("bufferPercent"));
    }

    private static PlayerState oldState(JSONObject o) {
        return PlayerState.valueOf(o.optString("oldstate", "idle").toUpperCase(Locale.US));
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
