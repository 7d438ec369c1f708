/*
 * Subclass of ReachMediaRestService that keeps one shared instance built on the application
 * context, wiring OrganizationManager and the inherited context before first use.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReachMediaRestService_
    extends ReachMediaRestService
{
    private Context context_;
    private Object rootFragment_;

    private ReachMediaRestService_(Context context) {
        context_ = context;
    }

    private ReachMediaRestService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private static ReachMediaRestService_ instance_;

    /**
     * The first call creates the instance. Later calls return it whatever context they pass, so
     * the Retrofit client it caches is shared as well.
     */
    public static ReachMediaRestService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ReachMediaRestService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }
}
