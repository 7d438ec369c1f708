/*
 * Concrete CalendarAdapter created through getInstance_, which looks up the content and
 * organization managers for the given Context and sets the inherited context. Each view-facing
 * override checks whether the caller is on the main looper's thread. If so, it calls the parent
 * directly; otherwise it posts the same call to the main thread with zero delay.
 * checkForNewContent goes the other way and moves the parent's online check onto a background
 * executor.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class CalendarAdapter_
        extends CalendarAdapter {

    private Context context_;

    /**
     * Stored only when the two-argument factory is used.
     */
    private Object rootFragment_;

    /**
     * The constructors are private, so instances come only from the getInstance_ factories.
     */
    private CalendarAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private CalendarAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CalendarAdapter_ getInstance_(Context context) {
        return new CalendarAdapter_(context);
    }

    public static CalendarAdapter_ getInstance_(Context context, Object rootFragment) {
        return new CalendarAdapter_(context, rootFragment);
    }

    /**
     * The managers are looked up again for the current Context each time, so rebind switches all
     * three fields to the new Context.
     */
    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshItems(final List<DataNode> newItems, final boolean canShowEmptyMessage, final boolean filterWithParentNode, final boolean scrollToTop) {
        // Off the main thread, the parent call runs later and this method returns at once, so the
        // caller must not assume the list has already been refreshed.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.refreshItems(newItems, canShowEmptyMessage, filterWithParentNode, scrollToTop);
        } else {
            // Posted with an empty id and zero delay; the arguments are captured as final so the
            // runnable uses the same values.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CalendarAdapter_.super.refreshItems(newItems, canShowEmptyMessage, filterWithParentNode, scrollToTop);
                }
            }, 0L);
        }
    }

    @Override
    protected void itemsAddedToEmptyList(final List<DataNode> newItems) {
        // Same main-thread dispatch as refreshItems, applied to adding items to an empty list.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.itemsAddedToEmptyList(newItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CalendarAdapter_.super.itemsAddedToEmptyList(newItems);
                }
            }, 0L);
        }
    }

    @Override
    protected void onAdapterReady() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.onAdapterReady();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CalendarAdapter_.super.onAdapterReady();
                }
            }, 0L);
        }
    }

    @Override
    protected void showList() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showList();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CalendarAdapter_.super.showList();
                }
            }, 0L);
        }
    }

    @Override
    protected void showEmptyView() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showEmptyView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CalendarAdapter_.super.showEmptyView();
                }
            }, 0L);
        }
    }

    @Override
    protected void removeLoadingIndicator() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.removeLoadingIndicator();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CalendarAdapter_.super.removeLoadingIndicator();
                }
            }, 0L);
        }
    }

    @Override
    public void loadMoreCompleted(final List<DataNode> newItems) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.loadMoreCompleted(newItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    CalendarAdapter_.super.loadMoreCompleted(newItems);
                }
            }, 0L);
        }
    }

    @Override
    public void checkForNewContent() {
        // The outer task only queues an inner task, and the parent's online check runs inside that
        // inner task. This method returns immediately, and exceptions from either level go to the
        // default uncaught exception handler instead of reaching the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
                        public void execute() {
                            try {
                                CalendarAdapter_.super.checkForNewContent();
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }
                    });
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
