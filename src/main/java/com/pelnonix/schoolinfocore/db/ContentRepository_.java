/*
 * Subclass of ContentRepository that supplies its dependencies and moves both save operations onto
 * a background thread. getInstance_ builds one shared instance on first use, and init_ fills in
 * the OrganizationManager and Context fields the base class reads. Reads and existence checks are
 * inherited unchanged and run on the caller's thread.
 */
package com.pelnonix.schoolinfocore.db;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentRepository_
    extends ContentRepository
{

    private Context appContext;
    private Object rootFragment;
    private static ContentRepository_ instance_;

    private ContentRepository_(Context context) {
        appContext = context;
    }

    private ContentRepository_(Context context, Object rootFragment) {
        appContext = context;
        this.rootFragment = rootFragment;
    }

    public static ContentRepository_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is swapped for null while the instance is built and then
            // restored, so construction does not attach to whichever notifier is active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the single instance does not hold on to the
            // context the caller passed in.
            instance_ = new ContentRepository_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        organizationManager = OrganizationManager_.getInstance_(appContext);
        context = appContext;
    }


    @Override
    public void saveOrUpdateContentCache(final ContentCacheType contentCacheType, final int organizationId, final String jsonResponse) {
        // Returns before the file is written, so a hasContentCache or getContentCache call made
        // right after can still see the old state. Anything thrown during the write goes to the
        // default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContentRepository_.super.saveOrUpdateContentCache(contentCacheType, organizationId, jsonResponse);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void saveOrUpdateContentCache(final ContentCacheType contentCacheType, final String jsonResponse) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContentRepository_.super.saveOrUpdateContentCache(contentCacheType, jsonResponse);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
