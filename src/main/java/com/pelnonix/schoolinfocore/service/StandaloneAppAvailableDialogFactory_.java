/*
 * Wires StandaloneAppAvailableDialogFactory to its collaborators and puts its two steps on the
 * right threads: prepareDialog runs on a background executor and showDialog on the main thread.
 * Each getInstance_ call returns a new factory, so the activity and dialog fields belong to that
 * instance only. rebind switches the context and resolves the collaborators again.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class StandaloneAppAvailableDialogFactory_
    extends StandaloneAppAvailableDialogFactory
{

    private Context context_;
    private Object rootFragment_;

    private StandaloneAppAvailableDialogFactory_(Context context) {
        context_ = context;
        // init_ runs inside the constructor, so the collaborators are set before getInstance_
        // returns.
        init_();
    }

    private StandaloneAppAvailableDialogFactory_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static StandaloneAppAvailableDialogFactory_ getInstance_(Context context) {
        return new StandaloneAppAvailableDialogFactory_(context);
    }

    public static StandaloneAppAvailableDialogFactory_ getInstance_(Context context, Object rootFragment) {
        return new StandaloneAppAvailableDialogFactory_(context, rootFragment);
    }

    private void init_() {
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        appSettingsService = AppSettingsService_.getInstance_(context_);
        toaster = Toaster_.getInstance_(context_);
        appThemeService = AppThemeService_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showDialog(final AppSettings appSettings) {
        // On the main thread the dialog is built synchronously. Otherwise the work is posted to
        // the UI thread with no delay, and the background caller returns before the dialog exists.
        if (Thread .currentThread() == Looper.getMainLooper().getThread()) {
            super.showDialog(appSettings);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    StandaloneAppAvailableDialogFactory_.super.showDialog(appSettings);
                }

            }, 0L);
        }
    }

    @Override
    protected void prepareDialog() {
        // Returns immediately, so showDialogIfNeeded returns true before any settings have been
        // fetched.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StandaloneAppAvailableDialogFactory_.super.prepareDialog();
                } catch (Throwable e) {
                    // Any throwable from preparation goes to the default uncaught-exception
                    // handler of the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
