/*
 * Holds one enabled flag, set once at construction and returned by isEnabled.
 */
package com.pelnonix.schoolinfocore.event;

public class LocationProviderChangedEvent {
    private final boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public LocationProviderChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
