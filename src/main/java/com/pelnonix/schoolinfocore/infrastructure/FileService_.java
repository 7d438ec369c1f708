/*
 * Subclass of FileService that fills in its dependencies from a context. Each getInstance_ call
 * builds a new instance, and its constructor runs init_ at once, so the fields are set before any
 * caller uses the object. rebind swaps the context and runs init_ again, which replaces every
 * dependency with one obtained from the new context.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.app.DownloadManager;
import android.content.Context;

import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.service.UrlService_;

public final class FileService_
    extends FileService
{
    private Context context_;
    private Object rootFragment_;

    private FileService_(Context context) {
        context_ = context;
        init_();
    }

    private FileService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FileService_ getInstance_(Context context) {
        return new FileService_(context);
    }

    public static FileService_ getInstance_(Context context, Object rootFragment) {
        return new FileService_(context, rootFragment);
    }

    /**
     * Each dependency comes from its own getInstance_ with the same context, and the download
     * manager comes from the context's system services, so every call gives this object a fresh
     * set.
     */
    private void init_() {
        downloadManager = ((DownloadManager) context_.getSystemService(Context.DOWNLOAD_SERVICE));
        appThemeService = AppThemeService_.getInstance_(context_);
        toaster = Toaster_.getInstance_(context_);
        networkCheckerService = NetworkCheckerService_.getInstance_(context_);
        urlService = UrlService_.getInstance_(context_);
        apiClient = ApiClient_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces all the dependencies set in init_, not only the context, so references held from
     * before a rebind go stale.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
