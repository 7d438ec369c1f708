/*
 * Subclass of PreloadedContentService that supplies its dependencies and keeps one shared
 * instance. The instance is built on first request around the application context, so it does not
 * hold on to an activity.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.db.ContentRepository_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreloadedContentService_
    extends PreloadedContentService
{
    private Context context_;
    private Object rootFragment_;

    private PreloadedContentService_(Context context) {
        context_ = context;
    }

    private PreloadedContentService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private static PreloadedContentService_ instance_;

    public static PreloadedContentService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is cleared while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PreloadedContentService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        preferencesManager = PreferencesManager_.getInstance_(context_);
        contentRepository = ContentRepository_.getInstance_(context_);
        districtService = DistrictService_.getInstance_(context_);
        // Fills the inherited context field, which loadContent uses to reach the assets and Glide.
        context = context_;
    }
}
