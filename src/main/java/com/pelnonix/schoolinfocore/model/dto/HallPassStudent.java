/*
 * Hall pass student with id and full name; toString gives the name for display in lists.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class HallPassStudent {

    private int studentId;
    private String fullName;

    public int getStudentId() {
        return studentId;
    }

    public String getFullName() {
        return fullName;
    }

    @Override
    public String toString() {
        return fullName;
    }
}
