// Stand-in for JW Player SDK's ControlsEvent.
package com.longtailvideo.jwplayer.events;

public class ControlsEvent {

    private final boolean controls;

    public ControlsEvent(boolean controls) {
        this.controls = controls;
    }

    public boolean isControls() {
        return controls;
    }
}
