/*
 * Subclass that wires the service's fields from a Context and moves the three public senders onto
 * a background executor. Each getInstance_ call builds a new instance; init_ looks up the
 * notification manager and organization manager from context_ and copies it into the base class
 * field, and rebind repeats this for a new context. Each overridden sender queues a task with zero
 * delay that calls the superclass method. Callers return at once, and any Throwable is handed to
 * the thread's default uncaught-exception handler.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.NotificationManager;
import android.content.Context;

import java.util.UUID;

import org.androidannotations.api.BackgroundExecutor;

public final class NotificationService_
        extends NotificationService
{

    private Context context_;

    private Object rootFragment_;

    private NotificationService_(Context context) {
        context_ = context;
        init_();
    }

    private NotificationService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * No caching: every call returns a new, freshly initialized instance.
     */
    public static NotificationService_ getInstance_(Context context) {
        return new NotificationService_(context);
    }

    public static NotificationService_ getInstance_(Context context, Object rootFragment) {
        return new NotificationService_(context, rootFragment);
    }

    /**
     * context_ must be assigned before this runs, because both lookups read it.
     */
    private void init_() {
        notificationManager = (NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE);
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the context and re-fetches both managers, so later calls use the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void sendNotification(final int orgId, final String title, final String msg, final Integer newsId, final Integer special, final String imageUrl, final String micrositeUrl, final String micrositeTitle) {
        // The caller returns before the notification is built; the blocking image loads run on the
        // executor's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NotificationService_.super.sendNotification(orgId, title, msg, newsId, special, imageUrl, micrositeUrl, micrositeTitle);
                } catch (Throwable throwable) {
                    // The superclass already catches Exceptions inside its own try blocks, so
                    // mostly Errors, and failures outside those blocks such as in the stacking
                    // method, get here.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void sendStackNotificationIfNeeded(final String msg, final int orgId, final Integer newsId, final Integer special) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NotificationService_.super.sendStackNotificationIfNeeded(msg, orgId, newsId, special);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void sendConversationNotification(final int orgId, final String organizationName, final String message, final String imageUrl, final UUID conversationId, final int senderUserId, final String senderName, final String senderImage, final Integer special, final boolean sound) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NotificationService_.super.sendConversationNotification(orgId, organizationName, message, imageUrl, conversationId, senderUserId, senderName, senderImage, special, sound);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

}
