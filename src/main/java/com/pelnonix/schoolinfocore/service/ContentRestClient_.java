/*
 * Wires a ContentRestClient to the application's ApiClient and OrganizationManager and moves
 * checkContent onto a background executor. Each getInstance_ call builds a fresh client rather
 * than reusing one, and rebind swaps the context and re-resolves both collaborators.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.network.ApiClient_;

import org.androidannotations.api.BackgroundExecutor;

public final class ContentRestClient_
    extends ContentRestClient
{

    private Context context_;
    private Object rootFragment_;

    private ContentRestClient_(Context context) {
        context_ = context;
        init_();
    }

    private ContentRestClient_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ContentRestClient_ getInstance_(Context context) {
        return new ContentRestClient_(context);
    }

    public static ContentRestClient_ getInstance_(Context context, Object rootFragment) {
        return new ContentRestClient_(context, rootFragment);
    }

    private void init_() {
        apiClient = ApiClient_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

    /**
     * Replaces the context and re-runs init_, so apiClient and organizationManager are fetched
     * again for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void checkContent(final String revisionId, final ContentCacheType contentCacheType, final boolean forceRefresh) {
        // Only checkContent is made asynchronous; the getContent and settings getters still block
        // the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ContentRestClient_.super.checkContent(revisionId, contentCacheType, forceRefresh);
                } catch (Throwable e) {
                    // Any Throwable from the task is handed to the default uncaught exception
                    // handler rather than lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
