/*
 * Links a device id to a student by last name and student id; it has setters and no getters.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class StudentIdAssociation {

    private String deviceId;
    private String lastName;
    private String studentId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
