/*
 * Holds one enabled flag; no method here changes it after construction.
 */
package com.pelnonix.schoolinfocore.event;

public class MyAlertsStateChangedEvent {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public MyAlertsStateChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
