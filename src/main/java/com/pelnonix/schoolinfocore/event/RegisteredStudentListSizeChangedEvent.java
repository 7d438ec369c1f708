/*
 * Holds one int size, stored as given without validation.
 */
package com.pelnonix.schoolinfocore.event;

public class RegisteredStudentListSizeChangedEvent {
    private final int size;

    public int getSize() {
        return size;
    }

    public RegisteredStudentListSizeChangedEvent(int size) {
        this.size = size;
    }
}
