/*
 * Wires PasswordDialogFactory to its collaborators and puts its work on the right threads.
 * checkPassword runs on a background executor, while showDialog and checkPasswordDone always run
 * on the main thread and are posted there when called from elsewhere. A check started from the UI
 * therefore makes its network call off the main thread, and its result comes back to the UI.
 * Unlike the shared services, getInstance_ makes a new instance on each call.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.network.ApiClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class PasswordDialogFactory_ extends PasswordDialogFactory {

    private Context context_;
    private Object rootFragment_;

    private PasswordDialogFactory_(Context context) {
        context_ = context;
        init_();
    }

    private PasswordDialogFactory_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PasswordDialogFactory_ getInstance_(Context context) {
        return new PasswordDialogFactory_(context);
    }

    public static PasswordDialogFactory_ getInstance_(Context context, Object rootFragment) {
        return new PasswordDialogFactory_(context, rootFragment);
    }

    /**
     * Collaborators come from their shared instances, while the factory itself keeps whatever
     * context it was given rather than the application context.
     */
    private void init_() {
        apiClient = ApiClient_.getInstance_(context_);
        networkCheckerService = NetworkCheckerService_.getInstance_(context_);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        toaster = Toaster_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps in a new context and re-runs the wiring, so the collaborators are fetched again and
     * context follows the new value.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showDialog();
        } else {
            // Android allows view work only on the main thread, so the dialog building is posted
            // there with no delay.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PasswordDialogFactory_.super.showDialog();
                }

            }, 0L);
        }
    }

    @Override
    protected void checkPasswordDone(final ApiOperationResult apiOperationResult, final String password, final boolean firstTime) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.checkPasswordDone(apiOperationResult, password, firstTime);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PasswordDialogFactory_.super.checkPasswordDone(apiOperationResult, password, firstTime);
                }

            }, 0L);
        }
    }

    @Override
    protected void checkPassword(final String password, final boolean firstTime) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PasswordDialogFactory_.super.checkPassword(password, firstTime);
                } catch (Throwable e) {
                    // Anything thrown during the background check goes to the default
                    // uncaught-exception handler instead of being lost with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
