/*
 * Holds one student linked to a registration: name, student id, grade and relationship as a
 * RegistrationOptionSet. The constructor sets all four fields, and with no setters their
 * references cannot be replaced afterwards.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class RegisteredStudent {

    private String name;
    private String studentId;
    private String grade;
    private RegistrationOptionSet relationship;

    public RegisteredStudent(String name, String studentId, String grade, RegistrationOptionSet relationship) {
        this.name = name;
        this.studentId = studentId;
        this.grade = grade;
        this.relationship = relationship;
    }

    public String getName() {
        return name;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getGrade() {
        return grade;
    }

    public RegistrationOptionSet getRelationship() {
        return relationship;
    }
}
