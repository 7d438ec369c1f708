/*
 * Carries one error message string, set at construction and returned unchanged.
 */
package com.pelnonix.schoolinfocore.event;

public class LoginErrorEvent {
    private final String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public LoginErrorEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
