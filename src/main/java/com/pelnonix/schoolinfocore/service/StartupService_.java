/*
 * Subclass of StartupService that supplies its collaborators from a Context and moves work onto
 * the right thread. beginLoadAppSettings runs on BackgroundExecutor. startMainActivity and
 * showNoNetworkDialog run directly when already on the main thread and are posted to it otherwise.
 * Each getInstance_ call builds a new instance, so startup state is not shared between callers.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.db.ConversationRepository_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class StartupService_
    extends StartupService
{

    private Context context_;
    private Object rootFragment_;

    private StartupService_(Context context) {
        context_ = context;
        init_();
    }

    private StartupService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static StartupService_ getInstance_(Context context) {
        return new StartupService_(context);
    }

    public static StartupService_ getInstance_(Context context, Object rootFragment) {
        return new StartupService_(context, rootFragment);
    }

    /**
     * Resolves each collaborator. contentCheckerService and reachService also receive
     * rootFragment_, which is null for instances built from a Context alone.
     */
    private void init_() {
        contentCheckerService = ContentCheckerService_.getInstance_(context_, rootFragment_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        conversationService = ConversationService_.getInstance_(context_);
        conversationRepository = ConversationRepository_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        appSettingsService = AppSettingsService_.getInstance_(context_);
        reachService = ReachService_.getInstance_(context_, rootFragment_);
        networkCheckerService = NetworkCheckerService_.getInstance_(context_);
        preloadedContentService = PreloadedContentService_.getInstance_(context_);
    }

    /**
     * Replaces the context and resolves every collaborator again; the startup fields set by start
     * are kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void startMainActivity() {
        // Compares the current thread with the main looper's thread, so the call stays synchronous
        // on the UI thread. Otherwise it posts the call with no delay and returns at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startMainActivity();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    StartupService_.super.startMainActivity();
                }
            }, 0L);
        }
    }

    @Override
    protected void showNoNetworkDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoNetworkDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    StartupService_.super.showNoNetworkDialog();
                }
            }, 0L);
        }
    }

    @Override
    protected void beginLoadAppSettings() {
        // Queues the load and returns at once; any Throwable from it is handed to the default
        // uncaught exception handler rather than staying inside the executor task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StartupService_.super.beginLoadAppSettings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
