/*
 * Provides the single shared LoginService instance, bound to the application context, and fills
 * its four collaborators with their own shared instances before first use.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginService_ extends LoginService {

    private Context context_;
    private Object rootFragment_;

    /**
     * Created on the first getInstance_ call and reused afterwards, whatever context later callers
     * pass.
     */
    private static LoginService_ instance_;

    private LoginService_(Context context) {
        context_ = context;
    }

    private LoginService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static LoginService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's view-change notifier is detached during construction and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LoginService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Each dependency is looked up through its own getInstance_, so preferencesManager and
     * deploymentConfiguration are set when login runs.
     */
    private void init_() {
        organizationManager = OrganizationManager_.getInstance_(context_);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        userProfileService = UserProfileService_.getInstance_(context_);
    }

}
