/*
 * Provides one shared ChatLogger bound to the application context, created on the first
 * getInstance_ call and returned on every call after that.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatLogger_ extends ChatLogger {
    private static ChatLogger_ instance_;

    private Context context_;
    private Object rootFragment_;

    private ChatLogger_(Context context) {
        context_ = context;
    }

    private ChatLogger_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ChatLogger_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is detached while the logger is built and restored right
            // after init_.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ChatLogger_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Empty because ChatLogger has no injected fields to fill.
     */
    private void init_() {

    }

}
