/*
 * Builds FormListItemAdapter objects from a Context via getInstance_ and fills the inherited
 * contentManager, organizationManager and context through init_. Each overridden list or view
 * callback runs straight away when the caller is already on the main looper's thread and is
 * otherwise posted there with UiThreadExecutor. checkForNewContent always runs on a
 * BackgroundExecutor thread and routes any Throwable to the default uncaught-exception handler.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class FormListItemAdapter_
    extends FormListItemAdapter
{
    private Context context_;
    private Object rootFragment_;

    /**
     * The FormListItemAdapter constructor, which registers on the Bus, completes before this body
     * runs, so bus registration happens before init_.
     */
    private FormListItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private FormListItemAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FormListItemAdapter_ getInstance_(Context context) {
        return new FormListItemAdapter_(context);
    }

    public static FormListItemAdapter_ getInstance_(Context context, Object rootFragment) {
        return new FormListItemAdapter_(context, rootFragment);
    }

    /**
     * Called from both constructors and from rebind; each call fetches the managers again for
     * context_.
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

    /**
     * A caller off the main thread returns before the items are applied; the captured list is read
     * only when the posted Runnable runs.
     */
    @Override
    public void refreshItems(final List<FormDataNode> items, final boolean addLoadingIndicator, final boolean filterAddedItems, final boolean addAtBeginning) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshItems(items, addLoadingIndicator, filterAddedItems, addAtBeginning);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The explicit super call runs FormListItemAdapter's inherited code rather
                    // than this override, avoiding a second thread check.
                    FormListItemAdapter_.super.refreshItems(items, addLoadingIndicator, filterAddedItems, addAtBeginning);
                }
            }, 0L);
        }
    }

    /**
     * Each hook from here down follows the same rule, so visibility changes requested from a
     * worker thread appear only after the main looper processes them.
     */
    @Override
    protected void itemsAddedToEmptyList(final List<FormDataNode> items) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.itemsAddedToEmptyList(items);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FormListItemAdapter_.super.itemsAddedToEmptyList(items);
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
                    FormListItemAdapter_.super.onAdapterReady();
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
                    FormListItemAdapter_.super.showList();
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
                    FormListItemAdapter_.super.showEmptyView();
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
                    FormListItemAdapter_.super.removeLoadingIndicator();
                }
            }, 0L);
        }
    }

    /**
     * Same as refreshItems: inline on the main thread, queued from any other thread.
     */
    @Override
    public void loadMoreCompleted(final List<FormDataNode> newItems) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadMoreCompleted(newItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FormListItemAdapter_.super.loadMoreCompleted(newItems);
                }
            }, 0L);
        }
    }

    /**
     * Returns immediately on every thread, because the inherited check runs on a
     * BackgroundExecutor worker.
     */
    @Override
    public void checkForNewContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FormListItemAdapter_.super.checkForNewContent();
                } catch (Throwable e) {
                    // Passing the Throwable to the default handler makes a background failure
                    // behave like an uncaught exception instead of disappearing inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
