/*
 * Holds one shared PingService bound to the application context. The first getInstance_ call
 * builds it and injects the deployment configuration, and later calls return it unchanged.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PingService_ extends PingService {

    private static PingService_ instance_;
    private Context context_;
    private Object rootFragment_;

    private PingService_(Context context_) {
        this.context_ = context_;
    }

    private PingService_(Context context_, Object rootFragment_) {
        this.context_ = context_;
        this.rootFragment_ = rootFragment_;
    }

    public static PingService_ getInstance_(Context context_) {
        if (instance_ == null) {
            // The view-change notifier is cleared during construction, and the previous one is
            // restored once init_ has run.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier
                    .replaceNotifier(null);
            instance_ = new PingService_(context_.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
        context = context_;
    }
}
