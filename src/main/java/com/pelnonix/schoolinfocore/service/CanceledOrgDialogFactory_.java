/*
 * Wraps CanceledOrgDialogFactory so its dependencies come from a given context and showDialog runs
 * on the main thread. Unlike the singleton services, each getInstance_ call builds a new instance.
 * The constructors wire the OrganizationManager and DeploymentConfiguration through init_, and
 * rebind repeats that wiring for a new context.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.os.Looper;

import org.androidannotations.api.UiThreadExecutor;

public final class CanceledOrgDialogFactory_ extends CanceledOrgDialogFactory {
    private Context context_;
    private Object rootFragment_;

    private CanceledOrgDialogFactory_(Context context) {
        context_ = context;
        init_();
    }

    private CanceledOrgDialogFactory_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Every call returns a fresh object, so the stored activity and settings are never shared
     * between callers.
     */
    public static CanceledOrgDialogFactory_ getInstance_(Context context) {
        return new CanceledOrgDialogFactory_(context);
    }

    public static CanceledOrgDialogFactory_ getInstance_(Context context, Object rootFragment) {
        return new CanceledOrgDialogFactory_(context, rootFragment);
    }

    /**
     * Both beans are fetched through their own getInstance_ methods from the current context_.
     */
    private void init_() {
        organizationManager = OrganizationManager_.getInstance_(context_);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
    }

    /**
     * Replaces context_ and refetches both beans from the new context; the stored activity and
     * settings are left as they were.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showDialog() {
        // On the main thread the dialog is built immediately; otherwise it is queued, so
        // showDialogIfNeeded can return true before the dialog appears.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CanceledOrgDialogFactory_.super.showDialog();
                }
            }, 0L);
        }
    }
}
