/*
 * Has the same fields as RegisteredStudentEditCompletedEvent, a student and an int index each set
 * once, so only the class differs between the two.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.RegisteredStudent;

public class RegisteredStudentEditEvent {
    private final RegisteredStudent student;
    private final int index;

    public RegisteredStudent getStudent() {
        return student;
    }

    public int getIndex() {
        return index;
    }

    public RegisteredStudentEditEvent(RegisteredStudent student, int index) {
        this.student = student;
        this.index = index;
    }
}
