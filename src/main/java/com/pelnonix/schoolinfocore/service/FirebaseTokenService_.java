/*
 * Subclass of FirebaseTokenService that supplies its PreferencesManager and keeps one instance,
 * built from the application context so that no activity is held.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FirebaseTokenService_
    extends FirebaseTokenService
{

    private Context context_;
    private Object rootFragment_;

    /**
     * Set on the first getInstance_ call; later calls return it whatever context they pass.
     */
    private static FirebaseTokenService_ instance_;

    private FirebaseTokenService_(Context context) {
        context_ = context;
    }

    private FirebaseTokenService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static FirebaseTokenService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is set aside while the instance is wired and
            // restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FirebaseTokenService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }

}
