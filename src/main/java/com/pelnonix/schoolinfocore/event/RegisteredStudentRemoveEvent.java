/*
 * Wraps one RegisteredStudent reference, like RegisteredStudentAddEvent, and differs from it only
 * by class.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.RegisteredStudent;

public class RegisteredStudentRemoveEvent {
    private final RegisteredStudent student;

    public RegisteredStudent getStudent() {
        return student;
    }

    public RegisteredStudentRemoveEvent(RegisteredStudent student) {
        this.student = student;
    }
}
