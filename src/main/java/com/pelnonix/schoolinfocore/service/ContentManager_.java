/*
 * Lazily builds one shared ContentManager bound to the application context and fills its
 * collaborator fields from the other services' getInstance_ factories. The first getInstance_ call
 * creates and initializes the instance; later calls return that same instance whatever context
 * they pass.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.db.ContentRepository_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentManager_
    extends ContentManager
{

    private  Context context_;
    private  Object rootFragment_;
    private static  ContentManager_ instance_;

    private  ContentManager_(Context context_) {
        this.context_ = context_;
    }

    private  ContentManager_(Context context_, Object rootFragment) {
        this.context_ = context_;
        this.rootFragment_ = rootFragment;
    }

    public static  ContentManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is detached while the instance is built and restored
            // afterwards, so init_ runs with no notifier set.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ContentManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        organizationManager = OrganizationManager_.getInstance_(context_);
        contentRepository = ContentRepository_.getInstance_(context_);
        // rootFragment_ is still null on the getInstance_ path, because only the one-argument
        // constructor is used there.
        contentRestClient = ContentRestClient_.getInstance_(context_, rootFragment_);
        networkCheckerService = NetworkCheckerService_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        contentTrackerService = ContentTrackerService_.getInstance_(context_);
        newsItemReadTrackerService = NewsItemReadTrackerService_.getInstance_(context_);
        resourceCachingService = ResourceCachingService_.getInstance_(context_);
        context = context_;
    }

}
