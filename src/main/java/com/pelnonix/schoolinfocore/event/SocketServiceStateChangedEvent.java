/*
 * Holds one connected flag, fixed at construction and returned by isConnected.
 */
package com.pelnonix.schoolinfocore.event;

public class SocketServiceStateChangedEvent {
    private final boolean connected;

    public boolean isConnected() {
        return connected;
    }

    public SocketServiceStateChangedEvent(boolean connected) {
        this.connected = connected;
    }
}
