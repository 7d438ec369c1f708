/*
 * Singleton subclass of TokenProvider. The first getInstance_ call creates an instance bound to
 * the application context and gives it the preferences manager; later calls return that instance
 * whatever context they pass.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TokenProvider_
    extends TokenProvider
{

    private Context context_;
    private Object rootFragment_;

    private static TokenProvider_ instance_;

    private TokenProvider_(Context context) {
        context_ = context;
    }

    private TokenProvider_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static TokenProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the view-change notifier while the instance is built and restores the
            // caller's notifier afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TokenProvider_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Fills the preferencesManager field that both token getters check for null before reading
     * auth data.
     */
    private void init_() {
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }

}
