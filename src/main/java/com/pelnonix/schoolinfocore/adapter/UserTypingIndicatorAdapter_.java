/*
 * Subclass that sets the inherited context and makes addIndicator and removeIndicator run on the
 * main thread. The parent's removal timer calls removeIndicator from a Timer thread. The override
 * here posts that removal to the main thread, where the list change and the RecyclerView
 * notification then happen.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;

import org.androidannotations.api.UiThreadExecutor;

public final class UserTypingIndicatorAdapter_ extends UserTypingIndicatorAdapter {
    private Context context_;
    private Object rootFragment_;

    private UserTypingIndicatorAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private UserTypingIndicatorAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static UserTypingIndicatorAdapter_ getInstance_(Context context) {
        return new UserTypingIndicatorAdapter_(context);
    }

    public static UserTypingIndicatorAdapter_ getInstance_(Context context, Object rootFragment) {
        return new UserTypingIndicatorAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void addIndicator(final ConversationParticipantModel participant) {
        // A call from the main thread runs at once, ahead of any add or remove still waiting in
        // the main-thread queue.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addIndicator(participant);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UserTypingIndicatorAdapter_.super.addIndicator(participant);
                }
            }
            , 0L);
        }
    }

    @Override
    public void removeIndicator(final int userId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeIndicator(userId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UserTypingIndicatorAdapter_.super.removeIndicator(userId);
                }
            }
            , 0L);
        }
    }
}
