/*
 * Extends ContactListItemAdapter so that each instance gets its content and organization managers
 * and its context from a Context. Its list-changing and view-switching methods also run on the
 * main thread. Each of these overrides calls the parent at once when already on the main looper's
 * thread. Otherwise it posts the call with zero delay and returns before the call runs.
 * checkForNewContent goes the other way, onto a background worker. Instances come only from
 * getInstance_, which builds a new one on each call.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ContactListItemAdapter_
    extends ContactListItemAdapter
{

    private Context context_;
    private Object rootFragment_;

    /**
     * The parent constructor runs first and registers on the Bus, so until init_ finishes, the
     * managers and context are still unset.
     */
    private ContactListItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ContactListItemAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ContactListItemAdapter_ getInstance_(Context context) {
        return new ContactListItemAdapter_(context);
    }

    public static ContactListItemAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ContactListItemAdapter_(context, rootFragment);
    }

    /**
     * Fills the parent's contentManager, organizationManager and context fields; both constructors
     * and rebind call it.
     */
    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Points the adapter at a new context and looks both managers up again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The same list object is handed to the parent, either now or when the posted task runs.
     * Changes the caller makes to it before then are seen by the parent.
     */
    public void refreshItems(final List<ContactDataNode> itemList, final boolean sort, final boolean onlyFilterChanged, final boolean forceRefresh) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshItems(itemList, sort, onlyFilterChanged, forceRefresh);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ContactListItemAdapter_.super.refreshItems(itemList, sort, onlyFilterChanged, forceRefresh);
                }

            }
            , 0);
        }
    }

    /**
     * Routed like refreshItems; when off the main thread, the parent receives this first batch
     * only in the posted run.
     */
    protected void itemsAddedToEmptyList(final List<ContactDataNode> itemList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.itemsAddedToEmptyList(itemList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ContactListItemAdapter_.super.itemsAddedToEmptyList(itemList);
                }

            }
            , 0);
        }
    }

    protected void onAdapterReady() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAdapterReady();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ContactListItemAdapter_.super.onAdapterReady();
                }

            }
            , 0);
        }
    }

    /**
     * showList and showEmptyView both switch views, so both are kept on the main thread the same
     * way.
     */
    protected void showList() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showList();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ContactListItemAdapter_.super.showList();
                }

            }
            , 0);
        }
    }

    protected void showEmptyView() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showEmptyView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ContactListItemAdapter_.super.showEmptyView();
                }

            }
            , 0);
        }
    }

    protected void removeLoadingIndicator() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeLoadingIndicator();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ContactListItemAdapter_.super.removeLoadingIndicator();
                }

            }
            , 0);
        }
    }

    /**
     * The new page of items reaches the parent on the main thread, either synchronously or in a
     * posted run.
     */
    public void loadMoreCompleted(final List<ContactDataNode> newItems) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadMoreCompleted(newItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ContactListItemAdapter_.super.loadMoreCompleted(newItems);
                }

            }
            , 0);
        }
    }

    /**
     * Runs the parent's check on a background thread and returns at once. Unlike the message save
     * group, the serial name here is empty, so these tasks are not queued behind one another and
     * two calls may overlap.
     */
    public void checkForNewContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ContactListItemAdapter_.super.checkForNewContent();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught exception handler along with the
                    // worker thread, instead of ending inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
