/*
 * Holds one alias string, set by the constructor and returned unchanged by the getter.
 */
package com.pelnonix.schoolinfocore.event;

public class AppIconChangedEvent {
    private final String currentAlias;

    public String getCurrentAlias() {
        return currentAlias;
    }

    public AppIconChangedEvent(String currentAlias) {
        this.currentAlias = currentAlias;
    }
}
