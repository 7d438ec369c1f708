/*
 * Holder for a request to create a hall pass: PIN, reason, student, contact, expiry value,
 * free-text reason and device id. It has no logic or validation.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class HallPassCreateQuery {

    private String pin;

    /**
     * Nullable, and kept separately from otherReason. Nothing here requires one or the other.
     */
    private Integer reasonId;

    private int studentId;

    private int contactId;

    /**
     * Primitive; it reads 0 when never set. The unit is not defined here.
     */
    private int expires;

    private String otherReason;

    /**
     * Plain string with no format checks.
     */
    private String deviceId;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public Integer getReasonId() {
        return reasonId;
    }

    public void setReasonId(Integer reasonId) {
        this.reasonId = reasonId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public String getOtherReason() {
        return otherReason;
    }

    public void setOtherReason(String otherReason) {
        this.otherReason = otherReason;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
