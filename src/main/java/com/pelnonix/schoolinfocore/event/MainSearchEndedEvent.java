/*
 * Holds nothing; the no-argument constructor sets no state.
 */
package com.pelnonix.schoolinfocore.event;

public class MainSearchEndedEvent {
    public MainSearchEndedEvent() {
    }
}
