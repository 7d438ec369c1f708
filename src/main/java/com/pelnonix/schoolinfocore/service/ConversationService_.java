/*
 * Extends ConversationService by filling its dependencies and keeping one shared instance per
 * process. getInstance_ builds that instance on the first call, and init_ takes each injected
 * field from the singleton of the matching bean. The three @Background methods are overridden to
 * hand the superclass work to BackgroundExecutor, so they return at once and do their work on
 * another thread.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.db.ConversationRepository_;
import com.pelnonix.schoolinfocore.model.dto.conversation.AttachmentModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.network.ApiClient_;

import java.util.List;
import java.util.UUID;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConversationService_
    extends ConversationService
{

    /**
     * Shared by every caller after the first getInstance_ and never reset.
     */
    private static ConversationService_ instance_;
    private Context context_;
    /**
     * Set only by the two-argument constructor, which this class never calls.
     */
    private Object rootFragment_;

    private ConversationService_(Context context) {
        context_ = context;
    }

    private ConversationService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls ignore the context argument and return the existing instance.
     */
    public static ConversationService_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view-change notifier while the bean is built and restores it
            // afterwards, so building the singleton does not register with whatever notifier was
            // active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Uses the application context, so the long-lived instance does not hold the caller's
            // context.
            instance_ = new ConversationService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Must run before any service method, since the superclass methods read these fields.
     */
    private void init_() {
        apiClient = ApiClient_.getInstance_(context_);
        repository = ConversationRepository_.getInstance_(context_);
        userProfileService = UserProfileService_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * This method overrides the matching method of the super class, but instead of calling the super 
     * implementation directly, it executes it in the <code>BackgroundExecutor</code>
     * 
     *
     */
    @Override
    public void addOrUpdateConversationCache(final ConversationModel updatedConversation) {
        // Returns immediately; the synchronized superclass method runs later, so the cache may not
        // be updated yet when this call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ConversationService_.super.addOrUpdateConversationCache(updatedConversation);
                } catch (Throwable e) {
                    // An exception goes to the default uncaught handler instead of being lost
                    // inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * This method overrides the matching method of the super class, but instead of calling the super 
     * implementation directly, it executes it in the <code>BackgroundExecutor</code>
     * 
     *
     */
    @Override
    public void deleteAttachmentsFromCache(final UUID conversationId, final List<AttachmentModel> attachmentsToDelete) {
        // Same deferral: callers cannot tell when the attachments cache has been rewritten.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ConversationService_.super.deleteAttachmentsFromCache(conversationId, attachmentsToDelete);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * This method overrides the matching method of the super class, but instead of calling the super 
     * implementation directly, it executes it in the <code>BackgroundExecutor</code>
     * 
     *
     */
    @Override
    public void addAttachmentsToCache(final UUID conversationId, final ConversationMessageModel message) {
        // The message is read when the task runs, so changes made to it before then are what get
        // cached.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ConversationService_.super.addAttachmentsToCache(conversationId, message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
