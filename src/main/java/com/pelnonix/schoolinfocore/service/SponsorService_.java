/*
 * Provides one SponsorService for the whole process, built by the first getInstance_ call from the
 * application context. init_ then wires the content, preferences, organization and API
 * collaborators, plus the shared ResourceCachingService_ instance. Because only one instance is
 * ever built, the superclass constructor registers with Bus only once.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.network.ApiClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SponsorService_
    extends SponsorService
{

    private Context context_;
    private Object rootFragment_;
    private static SponsorService_ instance_;

    private SponsorService_(Context context) {
        context_ = context;
    }

    private SponsorService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static SponsorService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is set aside during construction and restored afterwards, leaving the
            // caller's notifier unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SponsorService_(context.getApplicationContext());
            // The collaborators are assigned here, after construction and before the instance is
            // handed to any caller.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        contentManager = ContentManager_.getInstance_(context_);
        resourceCachingService = ResourceCachingService_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        apiClient = ApiClient_.getInstance_(context_);
        context = context_;
    }

}
