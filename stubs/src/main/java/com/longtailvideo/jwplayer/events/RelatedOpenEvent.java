// Stand-in for JW Player SDK's RelatedOpenEvent.
package com.longtailvideo.jwplayer.events;

public class RelatedOpenEvent {

    private final String method;

    public RelatedOpenEvent(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
