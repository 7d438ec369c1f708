/*
 * Holds one connectivity flag, set by the constructor and read through hasNetwork.
 */
package com.pelnonix.schoolinfocore.event;

public class NetworkStateChangedEvent {
    private final boolean hasNetwork;

    public boolean hasNetwork() {
        return hasNetwork;
    }

    public NetworkStateChangedEvent(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }
}
