/*
 * Carries the outcome of a login attempt, which is either tokens or an error description, and
 * isSuccess decides which one counts.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.model.local.LoginError;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class LoginResult {
    private LoginError loginError;
    private AuthData authData;

    public LoginError getLoginError() {
        return loginError;
    }

    public AuthData getAuthData() {
        return authData;
    }

    public LoginResult(AuthData authData) {
        this.authData = authData;
        this.loginError = null;
    }

    public LoginResult(LoginError loginError) {
        this.loginError = loginError;
        this.authData = null;
    }

    /**
     * Wraps a plain message in a new LoginError, so getLoginError is non-null and isSuccess is
     * false.
     */
    public LoginResult(String description) {
        this.loginError = new LoginError();
        this.loginError.setError_description(description);
        this.authData = null;
    }

    /**
     * Success needs no error and non-empty access and refresh tokens. A result built from a null
     * AuthData therefore reports failure.
     */
    public boolean isSuccess() {
        if (loginError != null)
            return false;

        if (authData == null
                || StringUtils.isNullOrEmpty(authData.getAccess_token())
                || StringUtils.isNullOrEmpty(authData.getRefresh_token()))
            return false;

        return true;
    }
}
