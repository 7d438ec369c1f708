/*
 * Provides one process-wide EmojiService, created on the first request and bound to the
 * application context, with its PreferencesManager injected in init_.
 */
package com.pelnonix.schoolinfocore.fragment.conversation.emoji;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmojiService_
        extends EmojiService
{

    private static EmojiService_ instance_;
    private Context context_;
    private Object rootFragment_;

    private EmojiService_(Context context) {
        context_ = context;
    }

    private EmojiService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls ignore their context and return the first instance. Using the application
     * context keeps the singleton from holding on to an activity. The notifier is cleared during
     * creation, so construction registers nothing with a fragment's notifier.
     */
    public static EmojiService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new EmojiService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }

}
