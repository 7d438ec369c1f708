/*
 * Holds one error description text, read and written through snake_case accessors that match the
 * field name.
 */
package com.pelnonix.schoolinfocore.model.local;

public class LoginError {

    private String error_description;

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }
}
