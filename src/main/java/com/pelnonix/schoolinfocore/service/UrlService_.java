/*
 * Subclass of UrlService that supplies its organization manager and deployment configuration from
 * a Context. Every getInstance_ call returns a new instance; rebind replaces the context and
 * resolves both again.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

public final class UrlService_
    extends UrlService
{

    private Context context_;
    private Object rootFragment_;

    private UrlService_(Context context) {
        context_ = context;
        init_();
    }

    private UrlService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static UrlService_ getInstance_(Context context) {
        return new UrlService_(context);
    }

    public static UrlService_ getInstance_(Context context, Object rootFragment) {
        return new UrlService_(context, rootFragment);
    }

    private void init_() {
        organizationManager = OrganizationManager_.getInstance_(context_);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
