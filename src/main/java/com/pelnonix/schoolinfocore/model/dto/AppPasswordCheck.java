/*
 * Password to be checked; it has a setter and no getter.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class AppPasswordCheck {

    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
