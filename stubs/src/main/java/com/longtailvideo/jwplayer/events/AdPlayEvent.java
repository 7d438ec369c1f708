// Stand-in for JW Player SDK's AdPlayEvent.
package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.core.PlayerState;

public class AdPlayEvent {

    private final String tag;
    private final PlayerState oldState;

    public AdPlayEvent(String tag, PlayerState oldState) {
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
