/*
 * Subclass of PictureListItemAdapter that wires its managers and context and moves calls to the
 * right thread. The view-changing overrides run the parent at once on the main thread, or post it
 * there with no delay from any other thread. checkForNewContent instead always runs on a
 * background executor, so it returns at once and its work finishes later. Instances come from the
 * getInstance_ factories, and rebind reruns the wiring with a new context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class PictureListItemAdapter_
        extends PictureListItemAdapter {

    private Context context_;
    private Object rootFragment_;

    private PictureListItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PictureListItemAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PictureListItemAdapter_ getInstance_(Context context) {
        return new PictureListItemAdapter_(context);
    }

    public static PictureListItemAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PictureListItemAdapter_(context, rootFragment);
    }

    /**
     * Sets the inherited manager fields and context before any other method can need them; each
     * manager instance is obtained for the given context.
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
    public void refreshItems(final List<PictureDataNode> newItems, final boolean canShowEmptyView, final boolean keepSelectedItem, final boolean refreshSelectedItem) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshItems(newItems, canShowEmptyView, keepSelectedItem, refreshSelectedItem);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PictureListItemAdapter_.super.refreshItems(newItems, canShowEmptyView, keepSelectedItem, refreshSelectedItem);
                }
            }, 0L);
        }
    }

    @Override
    protected void itemsAddedToEmptyList(final List<PictureDataNode> newItems) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.itemsAddedToEmptyList(newItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PictureListItemAdapter_.super.itemsAddedToEmptyList(newItems);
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
                    PictureListItemAdapter_.super.onAdapterReady();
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
                    PictureListItemAdapter_.super.showList();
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
                    PictureListItemAdapter_.super.showEmptyView();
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
                    PictureListItemAdapter_.super.removeLoadingIndicator();
                }
            }, 0L);
        }
    }

    @Override
    public void loadMoreCompleted(final List<PictureDataNode> newItems) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadMoreCompleted(newItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PictureListItemAdapter_.super.loadMoreCompleted(newItems);
                }
            }, 0L);
        }
    }

    @Override
    public void checkForNewContent() {
        // Runs in the background even when called from the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PictureListItemAdapter_.super.checkForNewContent();
                } catch (Throwable e) {
                    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                    handler.uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
