/*
 * Carries one message string, set at construction and returned by getMessage.
 */
package com.pelnonix.schoolinfocore.event;

public class NoContentEvent {
    private final String message;

    public String getMessage() {
        return message;
    }

    public NoContentEvent(String message) {
        this.message = message;
    }
}
