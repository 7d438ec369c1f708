// Stand-in for JW Player SDK's AdScheduleEvent.
package com.longtailvideo.jwplayer.events;

public class AdScheduleEvent {

    private final String tag;

    public AdScheduleEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
