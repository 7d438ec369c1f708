/*
 * Generated subclass that creates the shared configuration lazily from the application context and
 * injects the shared ApiClient. rootFragment_ stays null on this path because only the
 * one-argument constructor is used.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.network.ApiClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeploymentConfiguration_ extends DeploymentConfiguration {

    private Context context_;

    public Context getContext_() {
        return context_;
    }

    private Object rootFragment_;

    public Object getRootFragment_() {
        return rootFragment_;
    }

    private DeploymentConfiguration_(Context context) {
        context_ = context;
    }

    private DeploymentConfiguration_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static DeploymentConfiguration_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view notifier is cleared during construction and restored after it, so building
            // the bean does not involve the caller's notifier.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DeploymentConfiguration_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    /**
     * Holds the single instance for the life of the process once created.
     */
    private static DeploymentConfiguration_ instance_;

    private void init_() {
        apiClient = ApiClient_.getInstance_(context_);
    }

}
