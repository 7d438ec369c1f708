/*
 * Subclass of ReachUrlService that wires PreferencesManager and OrganizationManager; each
 * getInstance_ call builds a new instance rather than reusing one.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class ReachUrlService_
    extends ReachUrlService
{
    private Context context_;
    private Object rootFragment_;

    private ReachUrlService_(Context context) {
        context_ = context;
        init_();
    }

    private ReachUrlService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * The context is kept as given, not converted to the application context.
     */
    public static ReachUrlService_ getInstance_(Context context) {
        return new ReachUrlService_(context);
    }

    public static ReachUrlService_ getInstance_(Context context, Object rootFragment) {
        return new ReachUrlService_(context, rootFragment);
    }

    private void init_() {
        preferencesManager = PreferencesManager_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

    /**
     * Points the instance at a new context and repeats the dependency lookup.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
