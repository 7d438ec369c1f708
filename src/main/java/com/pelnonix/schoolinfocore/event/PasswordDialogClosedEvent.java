/*
 * Stateless; the no-argument constructor initialises nothing.
 */
package com.pelnonix.schoolinfocore.event;

public class PasswordDialogClosedEvent {
    public PasswordDialogClosedEvent() {
    }
}
