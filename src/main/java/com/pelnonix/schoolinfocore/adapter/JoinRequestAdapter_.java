/*
 * Subclass that injects the context and makes the @UiThread methods run on the main thread. Each
 * wrapper checks whether the caller is on the main looper's thread. If it is, the parent method
 * runs at once; if not, the call is posted to UiThreadExecutor with no delay, so the caller
 * returns before the work has run. Instances come from getInstance_, and rebind swaps in a new
 * context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestModel;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class JoinRequestAdapter_ extends JoinRequestAdapter {
    /**
     * Context given at creation or rebind; init_ copies it into the inherited context field.
     */
    private Context context_;

    private Object rootFragment_;

    private JoinRequestAdapter_(Context context_) {
        this.context_ = context_;
        init_();
    }

    private JoinRequestAdapter_(Context context_, Object rootFragment_) {
        this.context_ = context_;
        this.rootFragment_ = rootFragment_;
        init_();
    }

    /**
     * Public entry point for creating the adapter, since both constructors are private.
     */
    public static JoinRequestAdapter_ getInstance_(Context context_) {
        return new JoinRequestAdapter_(context_);
    }

    public static JoinRequestAdapter_ getInstance_(Context context_, Object rootFragment_) {
        return new JoinRequestAdapter_(context_, rootFragment_);
    }

    /**
     * init reads the inherited context field when it builds the LinearLayoutManager, so this runs
     * before any call to init.
     */
    private void init_() {
        context = context_;
    }

    /**
     * Replaces the context for later layout managers; a RecyclerView that is already attached
     * keeps its current layout manager until init is called again.
     */
    public void rebind(Context context_) {
        this.context_ = context_;
        init_();
    }

    @Override
    public void loadRequests(final List<ConversationJoinRequestModel> requests) {
        // Comparing against the main looper's thread decides between a direct call and a posted
        // one.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.loadRequests(requests);
        } else {
            // The posted task uses the list reference captured at call time, so changes the caller
            // makes to that list before the task runs will be seen.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    JoinRequestAdapter_.super.loadRequests(requests);
                }
            }, 0L);
        }
    }

    @Override
    protected void showEmptyView() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.showEmptyView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    JoinRequestAdapter_.super.showEmptyView();
                }
            }, 0L);
        }
    }

    @Override
    protected void showListView() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.showListView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    JoinRequestAdapter_.super.showListView();
                }
            }, 0L);
        }
    }

    /**
     * The flag is final so the posted Runnable can capture it.
     */
    @Override
    public void changeSelectionForFilteredItems(final boolean selected) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.changeSelectionForFilteredItems(selected);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    JoinRequestAdapter_.super.changeSelectionForFilteredItems(selected);
                }
            }, 0L);
        }
    }

    @Override
    public void deselectAllExcept(final int userId) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.deselectAllExcept(userId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    JoinRequestAdapter_.super.deselectAllExcept(userId);
                }
            }, 0L);
        }
    }
}
