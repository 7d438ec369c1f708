/*
 * Singleton subclass of Toaster that holds the application context. It makes showToastInternal and
 * cancelToast execute on the main thread, calling straight through when already there and posting
 * otherwise. The first getInstance_ call creates the instance; later calls return it whatever
 * context they pass.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.os.Looper;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Toaster_
    extends Toaster
{

    private Context context_;

    private Object rootFragment_;

    private static Toaster_ instance_;

    private Toaster_(Context context) {
        context_ = context;

    }

    private Toaster_(Context context, Object rootFragment) {
        context_ = context;

        rootFragment_ = rootFragment;
    }

    public static Toaster_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is set to null while the instance is built and then restored, so
            // building the singleton does not register with the view notifier the caller had
            // active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Uses the application context, so the singleton holds no reference to the caller's
            // activity.
            instance_ = new Toaster_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

    @Override
    protected void showToastInternal(final String format, final Integer duration) {
        // On the main thread the toast is replaced synchronously; from any other thread the call
        // is posted with no delay and this method returns at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToastInternal(format, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    Toaster_.super.showToastInternal(format, duration);
                }
            }, 0L);
        }
    }

    @Override
    public void cancelToast() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.cancelToast();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    Toaster_.super.cancelToast();
                }
            }, 0L);
        }
    }

}
