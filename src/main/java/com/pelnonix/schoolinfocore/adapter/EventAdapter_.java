/*
 * Wraps EventAdapter so it can be built from a Context. The static getInstance_ factories call a
 * private constructor, which stores the Context and runs init_ to fill the inherited
 * contentManager, organizationManager and context fields. Each overridden list or view callback
 * checks whether the caller is on the main looper's thread: if so, EventAdapter's logic runs at
 * once, and otherwise it is posted to the main thread through UiThreadExecutor. checkForNewContent
 * goes the other way and always runs the inherited logic on a BackgroundExecutor thread.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class EventAdapter_
    extends EventAdapter
{
    private Context context_;
    private Object rootFragment_;

    /**
     * Both constructors finish with init_, so an instance returned by getInstance_ already has its
     * managers and context set.
     */
    private EventAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private EventAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static EventAdapter_ getInstance_(Context context) {
        return new EventAdapter_(context);
    }

    public static EventAdapter_ getInstance_(Context context, Object rootFragment) {
        return new EventAdapter_(context, rootFragment);
    }

    /**
     * Each manager comes from its own getInstance_ factory called with context_; running this
     * again overwrites all three inherited fields.
     */
    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the stored Context and runs init_ again, so the managers and the inherited context
     * field are then taken from the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * On the main thread this is a plain synchronous call. From another thread it only queues the
     * work and returns, so the new items are not yet applied when the caller continues.
     */
    @Override
    public void refreshItems(final List<EventDataNode> items, final boolean addLoadingIndicator, final boolean filterAddedItems, final boolean addAtBeginning) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshItems(items, addLoadingIndicator, filterAddedItems, addAtBeginning);
        } else {
            // A delay of 0 asks for the task to run as soon as the main thread reaches it.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // Calling EventAdapter_.super goes straight to EventAdapter's code instead of
                    // back through this override.
                    EventAdapter_.super.refreshItems(items, addLoadingIndicator, filterAddedItems, addAtBeginning);
                }
            }, 0L);
        }
    }

    @Override
    protected void itemsAddedToEmptyList(final List<EventDataNode> items) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.itemsAddedToEmptyList(items);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    EventAdapter_.super.itemsAddedToEmptyList(items);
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
                    EventAdapter_.super.onAdapterReady();
                }
            }, 0L);
        }
    }

    @Override
    protected void showList() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showList();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    EventAdapter_.super.showList();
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
                    EventAdapter_.super.showEmptyView();
                }
            }, 0L);
        }
    }

    @Override
    protected void removeLoadingIndicator() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeLoadingIndicator();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    EventAdapter_.super.removeLoadingIndicator();
                }
            }, 0L);
        }
    }

    @Override
    public void loadMoreCompleted(final List<EventDataNode> newItems) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadMoreCompleted(newItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    EventAdapter_.super.loadMoreCompleted(newItems);
                }
            }, 0L);
        }
    }

    /**
     * Returns at once, even on the main thread, because EventAdapter's check runs on a
     * BackgroundExecutor worker. A Throwable from that check is passed to the default
     * uncaught-exception handler rather than back to the caller.
     */
    @Override
    public void checkForNewContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EventAdapter_.super.checkForNewContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
