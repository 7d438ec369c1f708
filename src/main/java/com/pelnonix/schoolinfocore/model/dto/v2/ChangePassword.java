/*
 * Holds an old and a new password, both fixed at construction with no accessors.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class ChangePassword {

    private String oldPassword;
    private String newPassword;

    public ChangePassword(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
