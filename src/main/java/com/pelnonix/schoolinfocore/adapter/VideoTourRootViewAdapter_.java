/*
 * Wires a VideoTourRootViewAdapter to a context and keeps loadItems on the main thread. init_ sets
 * only the inherited context, which the parent uses to inflate rows, and rebind swaps that
 * context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class VideoTourRootViewAdapter_
        extends VideoTourRootViewAdapter {

    private Context context_;

    /**
     * Kept from construction but not used by init_.
     */
    private Object rootFragment_;

    private VideoTourRootViewAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private VideoTourRootViewAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static VideoTourRootViewAdapter_ getInstance_(Context context) {
        return new VideoTourRootViewAdapter_(context);
    }

    public static VideoTourRootViewAdapter_ getInstance_(Context context, Object rootFragment) {
        return new VideoTourRootViewAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void loadItems(final List<VideoTourDataNode> items) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadItems(items);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    VideoTourRootViewAdapter_.super.loadItems(items);
                }

            }, 0L);
        }
    }

}
