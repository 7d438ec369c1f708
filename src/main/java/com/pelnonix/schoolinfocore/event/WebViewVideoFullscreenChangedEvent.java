/*
 * Holds one fullscreen flag, set at construction and read through isFullscreen.
 */
package com.pelnonix.schoolinfocore.event;

public class WebViewVideoFullscreenChangedEvent {
    private final boolean fullscreen;

    public boolean isFullscreen() {
        return fullscreen;
    }

    public WebViewVideoFullscreenChangedEvent(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
}
