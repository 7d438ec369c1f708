/*
 * Holder for a check-in request: a hall pass id and device id, plus an optional teacher contact id
 * and PIN.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class HallPassCheckInQuery {
    private int hallPassId;

    private String deviceId;

    /**
     * Integer, so it may stay null, unlike hallPassId, which defaults to 0.
     */
    private Integer teacherContactId;

    private String teacherPin;

    public int getHallPassId() {
        return hallPassId;
    }

    public void setHallPassId(int hallPassId) {
        this.hallPassId = hallPassId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getTeacherContactId() {
        return teacherContactId;
    }

    public void setTeacherContactId(Integer teacherContactId) {
        this.teacherContactId = teacherContactId;
    }

    public String getTeacherPin() {
        return teacherPin;
    }

    public void setTeacherPin(String teacherPin) {
        this.teacherPin = teacherPin;
    }
}
