/*
 * Provides one shared ContentTrackerService bound to the application context and runs its
 * contentUpdated and contentSeen calls on a background executor. Construction injects the
 * PreferencesManager first and only then loads the tracker, because
 * afterInjectContentTrackerService reads from it. isContentUpdated is not overridden and answers
 * synchronously.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.local.ContentCacheType;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentTrackerService_
        extends ContentTrackerService {

    private Context context_;
    private Object rootFragment_;
    private static ContentTrackerService_ instance_;

    private ContentTrackerService_(Context context) {
        context_ = context;
    }

    private ContentTrackerService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ContentTrackerService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view notifier is cleared during construction and restored afterwards; later
            // calls skip this block and return the existing instance.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ContentTrackerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        preferencesManager = PreferencesManager_.getInstance_(context_);
        afterInjectContentTrackerService();
    }

    /**
     * Returns at once; the flag, the saved tracker and the ContentUpdatedEvent appear only when
     * the task runs, so an isContentUpdated call made right after may still see the old state.
     */
    @Override
    public void contentUpdated(final int orgId, final ContentCacheType contentCacheType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ContentTrackerService_.super.contentUpdated(orgId, contentCacheType);
                } catch (Throwable e) {
                    // Throwables are routed to the default uncaught exception handler so a failure
                    // is not silently lost on the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void contentSeen(final int orgId, final ContentCacheType contentCacheType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ContentTrackerService_.super.contentSeen(orgId, contentCacheType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
