/*
 * Keeps a single ResourceViewerService for the whole process and runs its openResource on a
 * background executor rather than the calling thread. The first getInstance_ call builds the
 * instance from the application context and then wires its content, network-check, preferences and
 * toast collaborators. Every later call returns that same object.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.local.Resource;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResourceViewerService_
    extends ResourceViewerService
{

    private Context context_;
    private Object rootFragment_;
    private static ResourceViewerService_ instance_;

    private ResourceViewerService_(Context context) {
        context_ = context;
    }

    private ResourceViewerService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ResourceViewerService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is set aside while the instance and its collaborators are built, then
            // restored, so the caller's notifier is unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ResourceViewerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        networkCheckerService = NetworkCheckerService_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        toaster = Toaster_.getInstance_(context_);
        context = context_;
    }

    @Override
    public void openResource(final Resource resource, final boolean withBackStack, final String title) {
        // Returns immediately; the resource, back-stack flag and title are passed unchanged to the
        // inherited method, which runs on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ResourceViewerService_.super.openResource(resource, withBackStack, title);
                } catch (Throwable e) {
                    // A failure cannot reach the caller, which has already returned, so it is
                    // handed to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
