/*
 * Creates a QuickLinkListItemAdapter with its services and fixes which thread each of its list
 * steps runs on. getInstance_ builds the object, and init_ fills the inherited contentManager,
 * organizationManager and context fields from the given Context. The display steps here
 * (refreshItems, itemsAddedToEmptyList, onAdapterReady, showList, showEmptyView,
 * removeLoadingIndicator and loadMoreCompleted) each run the base method directly on the main
 * thread and otherwise post it there with UiThreadExecutor. checkForNewContent is moved onto a
 * BackgroundExecutor worker.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.QuickLinkDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class QuickLinkListItemAdapter_ extends QuickLinkListItemAdapter {

    private Context context_;
    private Object rootFragment_;

    private QuickLinkListItemAdapter_(Context context) {
        // The base constructor, which registers the adapter with the Bus, runs before this body,
        // so init_ fills its fields only after registration.
        context_ = context;
        init_();
    }

    private QuickLinkListItemAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static QuickLinkListItemAdapter_ getInstance_(Context context) {
        return new QuickLinkListItemAdapter_(context);
    }

    public static QuickLinkListItemAdapter_ getInstance_(Context context, Object rootFragment) {
        return new QuickLinkListItemAdapter_(context, rootFragment);
    }

    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the stored Context and repeats init_, looking up ContentManager_ and
     * OrganizationManager_ again for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void refreshItems(final List<QuickLinkDataNode> newItems, final boolean canShowEmptyMessage, final boolean filterWithParentNode, final boolean scrollToTop) {
        // The four arguments are final so the posted Runnable can pass them on unchanged when it
        // later runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshItems(newItems, canShowEmptyMessage, filterWithParentNode, scrollToTop);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    QuickLinkListItemAdapter_.super.refreshItems(newItems, canShowEmptyMessage, filterWithParentNode, scrollToTop);
                }
            }, 0L);
        }
    }

    protected void itemsAddedToEmptyList(final List<QuickLinkDataNode> newItems) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.itemsAddedToEmptyList(newItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    QuickLinkListItemAdapter_.super.itemsAddedToEmptyList(newItems);
                }
            }, 0L);
        }
    }

    /**
     * On the main thread, the base method runs at once and in order with the caller. From another
     * thread, it runs later, after the caller has moved on.
     */
    protected void onAdapterReady() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAdapterReady();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    QuickLinkListItemAdapter_.super.onAdapterReady();
                }
            }, 0L);
        }
    }

    protected void showList() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showList();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    QuickLinkListItemAdapter_.super.showList();
                }
            }, 0L);
        }
    }

    protected void showEmptyView() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showEmptyView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    QuickLinkListItemAdapter_.super.showEmptyView();
                }
            }, 0L);
        }
    }

    protected void removeLoadingIndicator() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeLoadingIndicator();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    QuickLinkListItemAdapter_.super.removeLoadingIndicator();
                }
            }, 0L);
        }
    }

    /**
     * newItems is captured by reference, so if the caller changes that list before the posted task
     * runs, the base method sees the changed list.
     */
    public void loadMoreCompleted(final List<QuickLinkDataNode> newItems) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadMoreCompleted(newItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    QuickLinkListItemAdapter_.super.loadMoreCompleted(newItems);
                }
            }, 0L);
        }
    }

    /**
     * Runs the base check on a BackgroundExecutor worker and returns at once. A Throwable from it
     * goes to the default uncaught-exception handler rather than being lost on the worker.
     */
    public void checkForNewContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    QuickLinkListItemAdapter_.super.checkForNewContent();
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }
}
