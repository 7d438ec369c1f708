/*
 * Subclass of ConfirmDialogService that keeps one shared instance built from the application
 * context and makes sure its parent's dialog calls run on Android's main thread. getInstance_
 * builds the instance on first use and wires in appThemeService through init_. Each override
 * checks whether the caller is already on the main looper's thread and either calls the parent
 * directly or posts the same call through UiThreadExecutor.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.os.Looper;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConfirmDialogService_
    extends ConfirmDialogService
{

    /**
     * Shared instance, set by the first getInstance_ call and returned by every later one.
     */
    private static ConfirmDialogService_ instance_;
    private Context context;
    private Object rootFragment;

    private ConfirmDialogService_(Context context) {
        this.context = context;
    }

    private ConfirmDialogService_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored; only the first
     * caller's application context is kept, never the context object itself.
     */
    public static ConfirmDialogService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set to null while init_ runs and then put back,
            // so the caller's notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ConfirmDialogService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Wiring happens here rather than in the constructor, so getInstance_ must call init_
        // before the instance is handed out.
        appThemeService = AppThemeService_.getInstance_(context);
    }

    @Override
    public void showConfirmDialog(final Context context, final String title, final String message, final String okTitle, final Runnable okAction, final Runnable cancelAction) {
        // Off the main thread the call is posted instead, so this method returns before the dialog
        // is actually shown.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.showConfirmDialog(context, title, message, okTitle, okAction, cancelAction);
        } else {
            // Empty id and zero delay: the parent call runs as soon as the main thread takes the
            // task.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ConfirmDialogService_.super.showConfirmDialog(context, title, message, okTitle, okAction, cancelAction);
                }

            }
            , 0);
        }
    }

    @Override
    public void hideDialog() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.hideDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ConfirmDialogService_.super.hideDialog();
                }

            }
            , 0);
        }
    }

}
