/*
 * Subclass of ReachService that wires its three dependencies; unlike the shared services, each
 * getInstance_ call builds a new instance.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class ReachService_
    extends ReachService
{
    private Context context_;
    private Object rootFragment_;

    private ReachService_(Context context) {
        context_ = context;
        init_();
    }

    private ReachService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ReachService_ getInstance_(Context context) {
        return new ReachService_(context);
    }

    public static ReachService_ getInstance_(Context context, Object rootFragment) {
        return new ReachService_(context, rootFragment);
    }

    /**
     * ReachMediaRestService_ returns its shared instance, so every ReachService uses the same
     * Retrofit client.
     */
    private void init_() {
        reachMediaRestService = ReachMediaRestService_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }

    /**
     * Replaces the stored context and looks the dependencies up again for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
