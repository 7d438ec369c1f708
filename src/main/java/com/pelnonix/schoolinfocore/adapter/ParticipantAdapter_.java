/*
 * Subclass of ParticipantAdapter that supplies its context and runs the methods marked for the UI
 * thread on the main thread. Each override checks whether the caller is on the main looper's
 * thread and calls the parent directly if so. Otherwise it posts the call through UiThreadExecutor
 * with no delay, so the work happens later and the caller returns before the list or views change.
 * Instances come from the getInstance_ factories, which set the inherited context before any init
 * call can use it.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class ParticipantAdapter_
        extends ParticipantAdapter {

    private Context context_;
    private Object rootFragment_;

    private ParticipantAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ParticipantAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call builds a new adapter; none are shared.
     */
    public static ParticipantAdapter_ getInstance_(Context context) {
        return new ParticipantAdapter_(context);
    }

    public static ParticipantAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ParticipantAdapter_(context, rootFragment);
    }

    /**
     * Copies the stored context into the parent's field, which init needs for its layout manager.
     */
    private void init_() {
        context = context_;
    }

    /**
     * Swaps the context for later uses only, such as a following init; an existing layout manager
     * is not rebuilt.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void loadParticipants(final List<ConversationParticipantModel> participants) {
        // On the main thread the parent runs at once; a caller can then read the new data right
        // after the call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadParticipants(participants);
        } else {
            // Off the main thread the load is queued, so the lists are not yet updated when this
            // method returns.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ParticipantAdapter_.super.loadParticipants(participants);
                }
            }, 0L);
        }
    }

    @Override
    protected void onAdapterReady() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAdapterReady();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ParticipantAdapter_.super.onAdapterReady();
                }
            }, 0L);
        }
    }

    @Override
    protected void showEmptyView() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showEmptyView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ParticipantAdapter_.super.showEmptyView();
                }
            }, 0L);
        }
    }

    @Override
    protected void showListView() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showListView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ParticipantAdapter_.super.showListView();
                }
            }, 0L);
        }
    }

    @Override
    public void changeSelectionForFilteredItems(final boolean selected) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.changeSelectionForFilteredItems(selected);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ParticipantAdapter_.super.changeSelectionForFilteredItems(selected);
                }
            }, 0L);
        }
    }

    @Override
    public void deselectAllExcept(final int userId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.deselectAllExcept(userId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ParticipantAdapter_.super.deselectAllExcept(userId);
                }
            }, 0L);
        }
    }

}
