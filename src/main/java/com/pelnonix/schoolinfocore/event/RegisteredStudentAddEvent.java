/*
 * Wraps one RegisteredStudent reference, set by the constructor and returned unchanged by
 * getStudent.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.RegisteredStudent;

public class RegisteredStudentAddEvent {
    private final RegisteredStudent student;

    public RegisteredStudent getStudent() {
        return student;
    }

    public RegisteredStudentAddEvent(RegisteredStudent student) {
        this.student = student;
    }
}
