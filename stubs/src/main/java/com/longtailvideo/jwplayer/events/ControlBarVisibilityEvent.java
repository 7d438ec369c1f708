// Stand-in for JW Player SDK's ControlBarVisibilityEvent.
package com.longtailvideo.jwplayer.events;

public class ControlBarVisibilityEvent {

    private final boolean visible;

    public ControlBarVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
