/*
 * Subclass of ImageService that wires its context, DownloadManager, Toaster and UrlService, and
 * sets the threads. fetchAndShare always goes to BackgroundExecutor. startShare runs at once when
 * called on the main thread and is posted there from any other thread. Each getInstance_ call
 * builds a new instance, and rebind wires it again for another context.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ImageService_
    extends ImageService
{

    private Context context_;
    private Object rootFragment_;

    private ImageService_(Context context) {
        context_ = context;
        init_();
    }

    private ImageService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ImageService_ getInstance_(Context context) {
        return new ImageService_(context);
    }

    public static ImageService_ getInstance_(Context context, Object rootFragment) {
        return new ImageService_(context, rootFragment);
    }

    private void init_() {
        downloadManager = ((DownloadManager) context_.getSystemService(Context.DOWNLOAD_SERVICE));
        toaster = Toaster_.getInstance_(context_);
        // UrlService also receives the root fragment, unlike Toaster.
        urlService = UrlService_.getInstance_(context_, rootFragment_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void startShare(final Uri imageUri) {
        // On the main thread it runs inline rather than posting, so the chooser starts before this
        // call returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ImageService_.super.startShare(imageUri);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ImageService_.super.startShare(imageUri);
                }
            }, 0L);
        }
    }

    @Override
    protected void fetchAndShare(final String imageUrl) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ImageService_.super.fetchAndShare(imageUrl);
                } catch (Throwable e) {
                    // Only throwables that escape fetchAndShare's own catch of Exception get here,
                    // and they go to the default uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
