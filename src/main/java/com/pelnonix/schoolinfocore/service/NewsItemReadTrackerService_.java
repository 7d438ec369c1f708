/*
 * Holds the single read-tracker instance for the process and runs its add operation in the
 * background. getInstance_ builds the instance with the application context, injects preferences
 * and then loads the read ids, so isNewsItemRead works as soon as the instance is returned.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsItemReadTrackerService_ extends NewsItemReadTrackerService {

    private Context context_;
    private Object rootFragment_;

    private static NewsItemReadTrackerService_ instance_;

    private NewsItemReadTrackerService_(Context context) {
        context_ = context;
    }

    private NewsItemReadTrackerService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NewsItemReadTrackerService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's view-change notifier is detached while the instance is built and
            // restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NewsItemReadTrackerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        preferencesManager = PreferencesManager_.getInstance_(context_);
        // Must follow the preferences assignment, because the hook reads the saved ids through it.
        afterInjectNewsItemReadTrackerService();
    }

    /**
     * Queues the add with no delay and returns at once, so an isNewsItemRead call right after it
     * may still return false. Any Throwable goes to the default uncaught exception handler.
     */
    public void addReadNewsItemId(final int id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    NewsItemReadTrackerService_.super.addReadNewsItemId(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
