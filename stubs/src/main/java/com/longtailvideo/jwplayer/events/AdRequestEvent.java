// Stand-in for JW Player SDK's AdRequestEvent.
package com.longtailvideo.jwplayer.events;

public class AdRequestEvent {

    private final String tag;
    private final String adPosition;

    public AdRequestEvent(String tag, String adPosition) {
        this.tag = tag;
        this.adPosition = adPosition;
    }

    public String getTag() {
        return tag;
    }

    public String getAdPosition() {
        return adPosition;
    }
}
