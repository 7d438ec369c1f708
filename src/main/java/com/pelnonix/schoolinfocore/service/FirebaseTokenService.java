package com.pelnonix.schoolinfocore.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The device's Firebase token, which the API knows the device by. A new token is kept as the current one and the
 * one before it as the old one (so a subscription can move from the old device id to the new one).
 */
@EBean(scope = EBean.Scope.Singleton)
public class FirebaseTokenService {

    @Bean
    protected PreferencesManager preferencesManager;

    /**
     * Falls back to the stored token when Firebase has none or throws, and returns null when
     * nothing is stored either. A token Firebase returns is saved.
     */
    public String getToken() {
        String token = null;
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            // Firebase is not initialized
        }

        if (!StringUtils.isNullOrEmpty(token)) {
            saveToken(token);
            return token;
        }
        String current = preferencesManager.getCurrentFirebaseToken();
        return StringUtils.isNullOrEmpty(current) ? null : current;
    }

    /**
     * token must not be null. Example: with current A, saving B stores old A and current B; saving
     * A again writes nothing, so the old token is kept.
     */
    public void saveToken(String token) {
        String current = preferencesManager.getCurrentFirebaseToken();
        if (token.equals(current)) {
            return;
        }
        if (!StringUtils.isNullOrEmpty(current)) {
            preferencesManager.setOldFirebaseToken(current);
        }
        preferencesManager.setCurrentFirebaseToken(token);
    }
}
