// Stand-in for JW Player SDK's AdTimeEvent.
package com.longtailvideo.jwplayer.events;

public class AdTimeEvent {

    private final String tag;
    private final long position;
    private final long duration;
    private final int sequence;

    public AdTimeEvent(String tag, long position, long duration, int sequence) {
        this.tag = tag;
        this.position = position;
        this.duration = duration;
        this.sequence = sequence;
    }

    public String getTag() {
        return tag;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public int getSequence() {
        return sequence;
    }
}
