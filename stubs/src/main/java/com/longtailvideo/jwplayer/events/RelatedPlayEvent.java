// Stand-in for JW Player SDK's RelatedPlayEvent.
package com.longtailvideo.jwplayer.events;

public class RelatedPlayEvent {

    private final boolean auto;
    private final int position;

    public RelatedPlayEvent(boolean auto, int position) {
        this.auto = auto;
        this.position = position;
    }

    public boolean isAuto() {
        return auto;
    }

    public int getPosition() {
        return position;
    }
}
