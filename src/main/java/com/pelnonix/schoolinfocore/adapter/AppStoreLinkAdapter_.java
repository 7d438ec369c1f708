/*
 * Subclass of AppStoreLinkAdapter that is built through getInstance_, fills its content and
 * organization managers from a Context, and moves selected methods onto the right thread. The
 * methods that update the list run at once on the main thread or are posted there, while
 * checkForNewContent runs on a background executor. rebind swaps in a new Context and repeats the
 * injection.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class AppStoreLinkAdapter_
    extends AppStoreLinkAdapter
{

    /**
     * Context used for injection; replaced by rebind.
     */
    private Context context_;
    private Object rootFragment_;

    /**
     * Constructors are private, so instances come only from getInstance_; the superclass
     * constructor, which registers on the Bus, runs before init_ sets the managers.
     */
    private AppStoreLinkAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private AppStoreLinkAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call builds a new adapter, so each call also adds a new Bus registration.
     */
    public static AppStoreLinkAdapter_ getInstance_(Context context) {
        return new AppStoreLinkAdapter_(context);
    }

    public static AppStoreLinkAdapter_ getInstance_(Context context, Object rootFragment) {
        return new AppStoreLinkAdapter_(context, rootFragment);
    }

    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Re-runs init_, so both managers are fetched again for the new context and the inherited
     * context field is updated.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshItems(final List<AppStoreLinkDataNode> newItems, final boolean canShowEmptyMessage, final boolean filterWithParentNode, final boolean scrollToTop) {
        // Compares loopers to detect the main thread; off it, the refresh is posted to the UI
        // thread with no delay, so the caller returns before the list changes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.refreshItems(newItems,canShowEmptyMessage,filterWithParentNode,scrollToTop);
        } else {
            // All four arguments are final so the Runnable can pass them unchanged to the
            // superclass later.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AppStoreLinkAdapter_.super.refreshItems(newItems, canShowEmptyMessage, filterWithParentNode, scrollToTop);
                }

            }
            , 0);
        }
    }

    @Override
    protected void itemsAddedToEmptyList(final List<AppStoreLinkDataNode> newItems) {
        // Same main-thread rule as refreshItems; newItems is captured for the posted call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.itemsAddedToEmptyList(newItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AppStoreLinkAdapter_.super.itemsAddedToEmptyList(newItems);
                }

            }
            , 0);
        }
    }

    @Override
    protected void onAdapterReady() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onAdapterReady();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AppStoreLinkAdapter_.super.onAdapterReady();
                }

            }
            , 0);
        }
    }

    @Override
    protected void showList() {
        // Like the other wrappers, this may run after its caller returns when called off the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showList();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AppStoreLinkAdapter_.super.showList();
                }

            }
            , 0);
        }
    }

    @Override
    protected void showEmptyView() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showEmptyView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AppStoreLinkAdapter_.super.showEmptyView();
                }

            }
            , 0);
        }
    }

    @Override
    protected void removeLoadingIndicator() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.removeLoadingIndicator();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AppStoreLinkAdapter_.super.removeLoadingIndicator();
                }

            }
            , 0);
        }
    }

    @Override
    public void loadMoreCompleted(final List<AppStoreLinkDataNode> newItems) {
        // newItems is handed as is to the posted call and not copied here, so the caller should
        // not change the list before it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.loadMoreCompleted(newItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AppStoreLinkAdapter_.super.loadMoreCompleted(newItems);
                }

            }
            , 0);
        }
    }

    @Override
    public void checkForNewContent() {
        // Returns at once; the superclass check runs on a background thread and any Throwable goes
        // to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AppStoreLinkAdapter_.super.checkForNewContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }

        }
        );
    }

}
