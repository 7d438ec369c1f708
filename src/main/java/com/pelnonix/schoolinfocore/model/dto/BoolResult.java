/*
 * Single boolean result of an API call, read through isResult.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class BoolResult {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
