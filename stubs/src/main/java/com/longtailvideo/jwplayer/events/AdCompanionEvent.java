// Stand-in for JW Player SDK's AdCompanionEvent.
package com.longtailvideo.jwplayer.events;

public class AdCompanionEvent {

    private final String tag;

    public AdCompanionEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
