/*
 * Success flag and message of an API operation; it has only getters.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class ApiOperationResult {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
