/*
 * Holds three independent yes/no hall pass options: whether issuing needs a PIN, whether check-in
 * needs a PIN, and whether the student is notified on expiration. Each is a primitive boolean, so
 * an option that was never set reads as false.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class HallPassSettings {
    private boolean issueRequiresPin;
    private boolean checkinRequiresPin;
    private boolean notifyStudentOnExpiration;

    public boolean isIssueRequiresPin() {
        return issueRequiresPin;
    }

    public void setIssueRequiresPin(boolean issueRequiresPin) {
        this.issueRequiresPin = issueRequiresPin;
    }

    public boolean isCheckinRequiresPin() {
        return checkinRequiresPin;
    }

    public void setCheckinRequiresPin(boolean checkinRequiresPin) {
        this.checkinRequiresPin = checkinRequiresPin;
    }

    public boolean isNotifyStudentOnExpiration() {
        return notifyStudentOnExpiration;
    }

    public void setNotifyStudentOnExpiration(boolean notifyStudentOnExpiration) {
        this.notifyStudentOnExpiration = notifyStudentOnExpiration;
    }
}
