/*
 * Subclass of RefreshTokenService that keeps one shared instance built on the application context,
 * so every caller shares the same synchronized lock in getAccessToken.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RefreshTokenService_
    extends RefreshTokenService
{
    private Context context_;
    private Object rootFragment_;

    private RefreshTokenService_(Context context) {
        context_ = context;
    }

    private RefreshTokenService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private static RefreshTokenService_ instance_;

    public static RefreshTokenService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is cleared while the instance is built and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RefreshTokenService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Runs once, right after the shared instance is created and before getInstance_ returns it.
     */
    private void init_() {
        organizationManager = OrganizationManager_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        tokenProvider = TokenProvider_.getInstance_(context_);
    }
}
