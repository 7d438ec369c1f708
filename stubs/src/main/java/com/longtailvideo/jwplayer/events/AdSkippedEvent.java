// Stand-in for JW Player SDK's AdSkippedEvent.
package com.longtailvideo.jwplayer.events;

public class AdSkippedEvent {

    private final String tag;

    public AdSkippedEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
