/*
 * Stateless counterpart of LanguageSelectionEndedEvent; only its type is meaningful.
 */
package com.pelnonix.schoolinfocore.event;

public class LanguageSelectionStartedEvent {
    public LanguageSelectionStartedEvent() {
    }
}
