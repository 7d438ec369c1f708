// Stand-in for JW Player SDK's AdClickEvent.
package com.longtailvideo.jwplayer.events;

public class AdClickEvent {

    private final String tag;

    public AdClickEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
