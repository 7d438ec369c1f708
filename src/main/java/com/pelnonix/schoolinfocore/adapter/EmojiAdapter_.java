/*
 * Subclass that keeps loadEmojis on the main thread. Called there, it replaces the list at once.
 * From any other thread it posts the same call to run later on the UI thread. The factories and
 * rebind only record the context, because init_ has nothing to fill.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class EmojiAdapter_
    extends EmojiAdapter
{

    private Context context_;
    private Object rootFragment_;

    private EmojiAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private EmojiAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static EmojiAdapter_ getInstance_(Context context) {
        return new EmojiAdapter_(context);
    }

    public static EmojiAdapter_ getInstance_(Context context, Object rootFragment) {
        return new EmojiAdapter_(context, rootFragment);
    }

    /**
     * Empty: EmojiAdapter has no injected fields, so rebind only updates context_.
     */
    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void loadEmojis(final List<String> emojis) {
        // Off the main thread only the list reference is captured. The adapter keeps showing its
        // old rows until the posted task copies this list in.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            EmojiAdapter_.super.loadEmojis(emojis);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    EmojiAdapter_.super.loadEmojis(emojis);
                }

            }
                    , 0);
        }
    }

}
