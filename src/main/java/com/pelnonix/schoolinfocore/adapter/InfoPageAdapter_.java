/*
 * Concrete info-page adapter built by getInstance_. It injects the content manager, organization
 * manager and context, and routes calls by thread. refreshItems, itemsAddedToEmptyList,
 * onAdapterReady, showList, showEmptyView, removeLoadingIndicator and loadMoreCompleted run at
 * once on the main thread and are otherwise posted there with no delay. checkForNewContent always
 * runs on a background executor, so a caller outside the main thread returns before the work is
 * done.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.InfoPageDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class InfoPageAdapter_
    extends InfoPageAdapter
{

    private Context context_;
    private Object rootFragment_;

    private InfoPageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private InfoPageAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static InfoPageAdapter_ getInstance_(Context context) {
        return new InfoPageAdapter_(context);
    }

    public static InfoPageAdapter_ getInstance_(Context context, Object rootFragment) {
        return new InfoPageAdapter_(context, rootFragment);
    }

    private void init_() {
        // rebind runs this again, so both managers are fetched afresh for the new context.
        contentManager = ContentManager_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshItems(final List<InfoPageDataNode> newItems, final boolean canShowEmptyMessage, final boolean filterWithParentNode, final boolean scrollToTop) {
        // Checking identity against the main Looper's thread picks a direct call; any other thread
        // posts a Runnable instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshItems(newItems, canShowEmptyMessage, filterWithParentNode, scrollToTop);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The arguments are captured as finals, so the posted call gets the same
                    // values; the list is shared, not copied, so changes made to it before the
                    // post runs are seen.
                    InfoPageAdapter_.super.refreshItems(newItems, canShowEmptyMessage, filterWithParentNode, scrollToTop);
                }
            }, 0L);
        }
    }

    @Override
    protected void itemsAddedToEmptyList(final List<InfoPageDataNode> nodes) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // On the main thread this returns only after the parent method has finished; from
            // other threads it returns at once.
            super.itemsAddedToEmptyList(nodes);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    InfoPageAdapter_.super.itemsAddedToEmptyList(nodes);
                }
            }, 0L);
        }
    }

    @Override
    protected void onAdapterReady() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Posting keeps the ready work on the main thread even when a background load
            // completes.
            super.onAdapterReady();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    InfoPageAdapter_.super.onAdapterReady();
                }
            }, 0L);
        }
    }

    @Override
    protected void showList() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Named parent-class calls in each Runnable avoid re-entering these overrides.
            super.showList();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    InfoPageAdapter_.super.showList();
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
                    InfoPageAdapter_.super.showEmptyView();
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
                    InfoPageAdapter_.super.removeLoadingIndicator();
                }
            }, 0L);
        }
    }

    @Override
    public void loadMoreCompleted(final List<InfoPageDataNode> cellModels) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Like refreshItems, the model list is captured by reference for the posted call.
            super.loadMoreCompleted(cellModels);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    InfoPageAdapter_.super.loadMoreCompleted(cellModels);
                }
            }, 0L);
        }
    }

    @Override
    public void checkForNewContent() {
        // Always queued, even when the caller is already on a background thread, so this returns
        // before the check runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InfoPageAdapter_.super.checkForNewContent();
                } catch (Throwable e) {
                    // Any Throwable from the check goes to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
