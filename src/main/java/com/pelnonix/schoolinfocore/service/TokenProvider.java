/*
 * Reads the access and refresh tokens from the stored auth data. Both getters are synchronized on
 * the shared instance, and both return null when the preferences manager is unset or no auth data
 * is stored.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.local.AuthData;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class TokenProvider {
    @Bean
    protected PreferencesManager preferencesManager;

    /**
     * Nothing is cached here; each call asks preferencesManager for the current auth data.
     */
    public synchronized String getAccessToken() {
        if (preferencesManager == null) {
            return null;
        } else {
            AuthData authData = preferencesManager.getAuthData();
            if (authData == null) {
                return null;
            }
            return authData.getAccess_token();
        }
    }

    public synchronized String getRefreshToken() {
        if (preferencesManager == null) {
            return null;
        } else {
            AuthData authData = preferencesManager.getAuthData();
            if (authData == null) {
                return null;
            }
            return authData.getRefresh_token();
        }
    }
}
