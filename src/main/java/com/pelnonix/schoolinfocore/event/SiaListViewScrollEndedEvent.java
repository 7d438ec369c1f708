/*
 * Holds no state; only its class carries meaning.
 */
package com.pelnonix.schoolinfocore.event;

public class SiaListViewScrollEndedEvent {
    public SiaListViewScrollEndedEvent() {
    }
}
