/*
 * Subclass that fills DocumentListItemAdapter's contentManager, organizationManager and context
 * from a Context, and pins chosen parent methods to threads. The list refresh, load-more and
 * view-state overrides run the parent code at once on the main thread. From any other thread they
 * post it to the UI thread with no delay. checkForNewContent instead always runs the parent code
 * on a background task. As a result, a caller on a background thread can use the UI-facing methods
 * directly.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class DocumentListItemAdapter_
    extends DocumentListItemAdapter
{

    /**
     * Used by init_ to look up each collaborator, and replaced by rebind.
     */
    private Context context_;
    private Object rootFragment_;

    private DocumentListItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private DocumentListItemAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DocumentListItemAdapter_ getInstance_(Context context) {
        return new DocumentListItemAdapter_(context);
    }

    public static DocumentListItemAdapter_ getInstance_(Context context, Object rootFragment) {
        return new DocumentListItemAdapter_(context, rootFragment);
    }

    /**
     * Both managers come from their getInstance_ calls with the stored context. rebind repeats
     * these calls for a new context.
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
    public void refreshItems(final List<DocumentDataNode> newItems, final boolean canShowEmptyMessage, final boolean filterWithParentNode, final boolean scrollToTop) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DocumentListItemAdapter_.super.refreshItems(newItems, canShowEmptyMessage, filterWithParentNode, scrollToTop);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DocumentListItemAdapter_.super.refreshItems(newItems, canShowEmptyMessage, filterWithParentNode, scrollToTop);
                }

            }
                    , 0);
        }
    }

    @Override
    protected void itemsAddedToEmptyList(final List<DocumentDataNode> newItems) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DocumentListItemAdapter_.super.itemsAddedToEmptyList(newItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DocumentListItemAdapter_.super.itemsAddedToEmptyList(newItems);
                }

            }
                    , 0);
        }
    }

    @Override
    protected void onAdapterReady() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DocumentListItemAdapter_.super.onAdapterReady();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DocumentListItemAdapter_.super.onAdapterReady();
                }

            }
                    , 0);
        }
    }

    @Override
    protected void showList() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DocumentListItemAdapter_.super.showList();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DocumentListItemAdapter_.super.showList();
                }

            }
                    , 0);
        }
    }

    @Override
    protected void showEmptyView() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DocumentListItemAdapter_.super.showEmptyView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DocumentListItemAdapter_.super.showEmptyView();
                }

            }
                    , 0);
        }
    }

    @Override
    protected void removeLoadingIndicator() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DocumentListItemAdapter_.super.removeLoadingIndicator();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DocumentListItemAdapter_.super.removeLoadingIndicator();
                }

            }
                    , 0);
        }
    }

    @Override
    public void loadMoreCompleted(final List<DocumentDataNode> newItems) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DocumentListItemAdapter_.super.loadMoreCompleted(newItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DocumentListItemAdapter_.super.loadMoreCompleted(newItems);
                }

            }
                    , 0);
        }
    }

    @Override
    public void checkForNewContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DocumentListItemAdapter_.super.checkForNewContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
