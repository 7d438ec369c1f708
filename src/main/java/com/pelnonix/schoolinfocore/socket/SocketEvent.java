package com.pelnonix.schoolinfocore.socket;

/**
 * An event of the real-time channel. The channel travels in the frame beside the event's own fields.
 */
public abstract class SocketEvent {

    private transient String channelName;

    protected SocketEvent(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
