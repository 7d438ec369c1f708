/*
 * Creates LogoutService objects bound to a context and an optional root fragment, and moves
 * logoutAndStartLogin onto a background thread. Unlike the shared services, each getInstance_ call
 * returns a new object, and its constructor fills in the dependencies.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.Activity;
import android.content.Context;

import com.pelnonix.schoolinfocore.db.ConversationRepository_;

import org.androidannotations.api.BackgroundExecutor;

public final class LogoutService_ extends LogoutService {

    private Context context_;
    private Object rootFragment_;

    private LogoutService_(Context context) {
        context_ = context;
        init_();
    }

    private LogoutService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * There is no caching; every call makes a new instance.
     */
    public static LogoutService_ getInstance_(Context context) {
        return new LogoutService_(context);
    }

    public static LogoutService_ getInstance_(Context context, Object rootFragment) {
        return new LogoutService_(context, rootFragment);
    }

    private void init_() {
        organizationManager = OrganizationManager_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        contentManager = ContentManager_.getInstance_(context_);
        // Only the content checker receives the root fragment. The other collaborators are looked
        // up by context alone.
        contentCheckerService = ContentCheckerService_.getInstance_(context_, rootFragment_);
        appSettingsService = AppSettingsService_.getInstance_(context_);
        conversationRepository = ConversationRepository_.getInstance_(context_);
        // Also sets the protected context field that the Google sign-out reads.
        context = context_;
    }

    /**
     * Replaces the context and repeats every lookup, so all collaborators follow the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Runs the whole logout on a background thread and returns at once, including finishing the
     * activity and starting the login screen. Any Throwable is handed to the default uncaught
     * exception handler. logout is not overridden, so it runs on the caller's thread.
     */
    public void logoutAndStartLogin(final Activity activity) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    LogoutService_.super.logoutAndStartLogin(activity);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
