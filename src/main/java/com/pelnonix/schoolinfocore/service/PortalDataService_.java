/*
 * Keeps one shared PortalDataService bound to the application context, so its cached app list
 * lasts across screens. The first getInstance_ call creates it and injects the context, and later
 * calls return it.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortalDataService_ extends PortalDataService {

    private static PortalDataService_ instance_;
    private Context context_;
    private Object rootFragment_;

    private PortalDataService_(Context context_) {
        this.context_ = context_;
    }

    private PortalDataService_(Context context_, Object rootFragment_) {
        this.context_ = context_;
        this.rootFragment_ = rootFragment_;
    }

    public static PortalDataService_ getInstance_(Context context_) {
        if (instance_ == null) {
            // Construction runs with the view-change notifier cleared, and the earlier notifier is
            // restored afterwards.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier
                    .replaceNotifier(null);
            instance_ = new PortalDataService_(context_.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }
}
