// Stand-in for JW Player SDK's AdPauseEvent.
package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.core.PlayerState;

public class AdPauseEvent {

    private final String tag;
    private final PlayerState oldState;

    public AdPauseEvent(String tag, PlayerState oldState) {
        this.tag = tag;
        this.oldState = oldState;
    }

    public String getTag() {
        return tag;
    }

    public PlayerState getOldState() {
        return oldState;
    }
}
