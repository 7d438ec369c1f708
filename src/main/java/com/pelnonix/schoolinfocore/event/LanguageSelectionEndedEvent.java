/*
 * Has no fields; the explicit constructor takes no arguments and sets nothing.
 */
package com.pelnonix.schoolinfocore.event;

public class LanguageSelectionEndedEvent {
    public LanguageSelectionEndedEvent() {
    }
}
