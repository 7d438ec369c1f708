/*
 * Keeps a single ResourceCachingService for the whole process and runs its downloadResources on a
 * background executor instead of the calling thread. The first getInstance_ call builds the
 * instance from the application context, and init_ resolves the content and preferences
 * collaborators before the object reaches any caller.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.bumptech.glide.Priority;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResourceCachingService_
    extends ResourceCachingService
{

    private Context context_;
    private Object rootFragment_;
    /**
     * Created by the first getInstance_ call and returned to every later call, whatever context
     * those calls pass.
     */
    private static ResourceCachingService_ instance_;

    private ResourceCachingService_(Context context) {
        context_ = context;
    }

    private ResourceCachingService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ResourceCachingService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is swapped for null while the instance is built and put back
            // afterwards, so the caller's notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is kept, so the shared instance holds no reference to
            // the caller's activity.
            instance_ = new ResourceCachingService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        context = context_;
    }

    @Override
    public void downloadResources(final List<String> resourceUrls, final Priority priority, final Integer apiSize) {
        // Returns at once: the caller gets no result and sees no exception, because the inherited
        // download runs later as a task on the executor's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ResourceCachingService_.super.downloadResources(resourceUrls, priority, apiSize);
                } catch (Throwable e) {
                    // Any throwable from the download goes to the default uncaught-exception
                    // handler, with the worker thread passed as the failing thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
