/*
 * Holds one visibility flag, fixed by the constructor and read through isVisible.
 */
package com.pelnonix.schoolinfocore.event;

public class KeyboardVisibilityChangedEvent {
    private final boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public KeyboardVisibilityChangedEvent(boolean visible) {
        this.visible = visible;
    }
}
