/*
 * Subclass of SponsorAdapter that fills in its collaborators and decides which thread each
 * overridden call runs on. getInstance_ builds a new instance whose init_ sets the inherited
 * contentManager, organizationManager and context from the given Context, and rebind repeats that
 * with another Context. The overridden UI-facing methods run the parent method at once on the main
 * thread, or post it to the main thread when called from any other thread. checkForNewContent
 * always hands the parent call to a background executor, so the caller never waits for it.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class SponsorAdapter_ extends SponsorAdapter {
    /**
     * Context that init_ resolves every injected field from; each constructor and rebind assign it
     * before init_ runs.
     */
    private Context context_;
    private Object rootFragment_;

    private SponsorAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private SponsorAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call creates a new adapter; nothing is cached or shared between instances.
     */
    public static SponsorAdapter_ getInstance_(Context context) {
        return new SponsorAdapter_(context);
    }

    public static SponsorAdapter_ getInstance_(Context context, Object rootFragment) {
        return new SponsorAdapter_(context, rootFragment);
    }

    /**
     * Both managers come from their own getInstance_ factories using context_, so context_ must
     * already be set when this runs.
     */
    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the Context and re-resolves all three injected fields from it, dropping the
     * managers held until now.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshItems(final List<SponsorDataNode> items, final boolean clear, final boolean fromCache, final boolean firstLoad) {
        // On the main thread the parent runs synchronously, and its effects are in place when this
        // returns; from another thread the call is queued with zero delay and this method returns
        // before it has run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshItems(items, clear, fromCache, firstLoad);
        } else {
            // The captured list is read when the posted task runs, not when it is posted, so later
            // changes the caller makes to it are seen by the parent call.
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    SponsorAdapter_.super.refreshItems(items, clear, fromCache, firstLoad);
                }
            }
            , 0L);
        }
    }

    /**
     * This method and the four after it follow the same rule. A call made on the main thread runs
     * at once, ahead of any calls still waiting in the queue that background threads posted
     * earlier.
     */
    @Override
    protected void itemsAddedToEmptyList(final List<SponsorDataNode> items) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.itemsAddedToEmptyList(items);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    SponsorAdapter_.super.itemsAddedToEmptyList(items);
                }
            }
            , 0L);
        }
    }

    @Override
    protected void onAdapterReady() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAdapterReady();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    SponsorAdapter_.super.onAdapterReady();
                }
            }
            , 0L);
        }
    }

    @Override
    protected void showList() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showList();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    SponsorAdapter_.super.showList();
                }
            }
            , 0L);
        }
    }

    @Override
    protected void showEmptyView() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showEmptyView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    SponsorAdapter_.super.showEmptyView();
                }
            }
            , 0L);
        }
    }

    @Override
    protected void removeLoadingIndicator() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeLoadingIndicator();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    SponsorAdapter_.super.removeLoadingIndicator();
                }
            }
            , 0L);
        }
    }

    @Override
    public void loadMoreCompleted(final List<SponsorDataNode> items) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadMoreCompleted(items);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    SponsorAdapter_.super.loadMoreCompleted(items);
                }
            }
            , 0L);
        }
    }

    @Override
    public void checkForNewContent() {
        // Returns immediately while the parent check runs on a background thread with no delay. A
        // Throwable from it goes to the process-wide default uncaught-exception handler, so the
        // error reaches that handler on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SponsorAdapter_.super.checkForNewContent();
                } catch (Throwable localThrowable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        }
        );
    }
}
