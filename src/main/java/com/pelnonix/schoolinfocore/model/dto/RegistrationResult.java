/*
 * Registration response that adds login data and a registration type to ApiOperationResult.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.model.local.AuthData;

public class RegistrationResult extends ApiOperationResult {

    private AuthData result;

    private RegistrationType registrationType;

    public AuthData getResult() {
        return result;
    }

    public void setResult(AuthData result) {
        this.result = result;
    }

    public void setRegistrationType(RegistrationType registrationType) {
        this.registrationType = registrationType;
    }

    /**
     * Never returns null: an unset type reads as Normal.
     */
    public RegistrationType getRegistrationType() {
        if (this.registrationType == null) return RegistrationType.Normal;

        return this.registrationType;
    }
}
