// Stand-in for JW Player SDK's AdImpressionEvent.
package com.longtailvideo.jwplayer.events;

public class AdImpressionEvent {

    private final String tag;
    private final String creativeType;
    private final String adPosition;

    public AdImpressionEvent(String tag, String creativeType, String adPosition) {
        this.tag = tag;
        this.creativeType = creativeType;
        this.adPosition = adPosition;
    }

    public String getTag() {
        return tag;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String getAdPosition() {
        return adPosition;
    }
}
