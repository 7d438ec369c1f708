/*
 * Generated subclass that creates the shared instance lazily, wires the dependencies from their
 * own singletons, and moves refreshConversationSettings onto a background executor. The instance
 * keeps only the application context, so it does not hold on to the activity that first asked for
 * it.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.db.ContentRepository_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConversationSettingsService_ extends ConversationSettingsService {

    private static ConversationSettingsService_ instance_;

    private Context context_;

    private Object rootFragment_;

    private ConversationSettingsService_(Context context) {
        context_ = context;
    }

    private ConversationSettingsService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ConversationSettingsService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view notifier is cleared while the bean is built and restored afterwards,
            // so construction is not tied to whatever notifier the caller had installed.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ConversationSettingsService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        contentRepository = ContentRepository_.getInstance_(context_);
        // rootFragment_ stays null here because the singleton is built with the one-argument
        // constructor.
        contentRestClient = ContentRestClient_.getInstance_(context_, rootFragment_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        networkCheckerService = NetworkCheckerService_.getInstance_(context_);
        userProfileService = UserProfileService_.getInstance_(context_);
    }

    @Override
    public void refreshConversationSettings() {
        // The task has an empty id, no delay and an empty serial key.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ConversationSettingsService_.super.refreshConversationSettings();
                } catch (Throwable e) {
                    // Exceptions thrown by the refresh go to the default uncaught-exception
                    // handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
