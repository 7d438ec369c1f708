/*
 * Subclass of CollageItemAdapter that lets loadAttachments be called from any thread while its
 * work runs on the main thread. A call from the main thread runs at once. From any other thread,
 * it is posted with zero delay and applied later. Instances come only from getInstance_, which
 * returns a new object on each call.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class CollageItemAdapter_
    extends CollageItemAdapter
{

    private Context context_;
    private Object rootFragment_;

    private CollageItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private CollageItemAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CollageItemAdapter_ getInstance_(Context context) {
        return new CollageItemAdapter_(context);
    }

    public static CollageItemAdapter_ getInstance_(Context context, Object rootFragment) {
        return new CollageItemAdapter_(context, rootFragment);
    }

    /**
     * There is nothing to wire, because the parent has no fields supplied from the context; rebind
     * therefore only replaces context_.
     */
    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The list, flag and size are captured as final and handed to the parent unchanged, either now
     * or in the posted run.
     */
    public void loadAttachments(final List<ChatAttachment> chatAttachments, final boolean single, final int itemSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadAttachments(chatAttachments, single, itemSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    CollageItemAdapter_.super.loadAttachments(chatAttachments, single, itemSize);
                }

            }
            , 0);
        }
    }

}
