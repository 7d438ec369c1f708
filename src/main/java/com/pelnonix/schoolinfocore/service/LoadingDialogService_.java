/*
 * Wraps the loading-dialog service in one instance for the whole process and makes its show and
 * hide calls run on the Android main thread. Callers get the instance from getInstance_, which
 * binds it to the application context. showDialog and hideDialog then either call the parent
 * directly or post the same call to the UI thread.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.os.Looper;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadingDialogService_ extends LoadingDialogService {

    private Context context_;
    private Object rootFragment_;

    /**
     * Shared by every getInstance_ caller. It is created on the first call and kept for the life
     * of the process.
     */
    private static LoadingDialogService_ instance_;

    private LoadingDialogService_(Context context) {
        context_ = context;
    }

    private LoadingDialogService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static LoadingDialogService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is detached while the instance is built and restored
            // afterwards, so construction does not register with whatever notifier the caller had
            // active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LoadingDialogService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

    public void showDialog(final Context context, final String text) {
        // On the main thread the parent runs at once, so the dialog is shown before this call
        // returns. From any other thread the call is posted with zero delay and this method
        // returns immediately.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            LoadingDialogService_.super.showDialog(context, text);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoadingDialogService_.super.showDialog(context, text);
                }
            }, 0L);
        }
    }

    public void hideDialog() {
        // Uses the same thread rule as showDialog, so a hide posted from a background thread runs
        // after any show posted earlier from that thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            LoadingDialogService_.super.hideDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoadingDialogService_.super.hideDialog();
                }
            }, 0L);
        }
    }

}
