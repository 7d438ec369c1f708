/*
 * Pairs a flag for whether password protection is on with a password recovery email. Both are
 * mutable and read false and null until they are set.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class PasswordOptions {
    private boolean passwordProtected;
    private String passwordRecoveryEmail;

    public boolean isPasswordProtected() {
        return passwordProtected;
    }

    public void setPasswordProtected(boolean passwordProtected) {
        this.passwordProtected = passwordProtected;
    }

    public String getPasswordRecoveryEmail() {
        return passwordRecoveryEmail;
    }

    public void setPasswordRecoveryEmail(String passwordRecoveryEmail) {
        this.passwordRecoveryEmail = passwordRecoveryEmail;
    }
}
