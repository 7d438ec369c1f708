/*
 * Creates a PublicConversationAdapter with its theme service and keeps its view-changing methods
 * on the main thread. getInstance_ builds the object, and init_ fills appThemeService and context,
 * which onCreateViewHolder needs to inflate layouts and build holders. refreshGroups,
 * showEmptyView, onAdapterReady and showList each run the base method at once on the main thread,
 * and otherwise post it there with UiThreadExecutor. Because refreshGroups itself lands on the
 * main thread, its own calls to the other three take the direct path.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationGroup;
import com.pelnonix.schoolinfocore.service.AppThemeService_;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class PublicConversationAdapter_
        extends PublicConversationAdapter {

    private Context context_;
    private Object rootFragment_;

    private PublicConversationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PublicConversationAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PublicConversationAdapter_ getInstance_(Context context) {
        return new PublicConversationAdapter_(context);
    }

    public static PublicConversationAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PublicConversationAdapter_(context, rootFragment);
    }

    private void init_() {
        appThemeService = AppThemeService_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps the Context and repeats init_, so AppThemeService_ is looked up again for it and
     * layouts inflate from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshGroups(final List<PublicConversationGroup> groups) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshGroups(groups);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    PublicConversationAdapter_.super.refreshGroups(groups);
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
                    PublicConversationAdapter_.super.showEmptyView();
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
                    PublicConversationAdapter_.super.onAdapterReady();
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
                    PublicConversationAdapter_.super.showList();
                }
            }, 0L);
        }
    }
}
