// Stand-in for JW Player SDK's BufferChangeEvent.
package com.longtailvideo.jwplayer.events;

public class BufferChangeEvent {

    private final int bufferPercent;

    public BufferChangeEvent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }
}
