/*
 * Stateless counterpart of SiaListViewScrollEndedEvent; only the type differs.
 */
package com.pelnonix.schoolinfocore.event;

public class SiaListViewScrollStartedEvent {
    public SiaListViewScrollStartedEvent() {
    }
}
