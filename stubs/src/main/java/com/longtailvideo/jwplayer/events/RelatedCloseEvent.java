// Stand-in for JW Player SDK's RelatedCloseEvent.
package com.longtailvideo.jwplayer.events;

public class RelatedCloseEvent {

    private final String method;

    public RelatedCloseEvent(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
