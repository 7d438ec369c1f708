/*
 * Subclass that wires SubscriptionService's collaborators from a Context. Each getInstance_ call
 * builds a new object, and init_ assigns the four inherited fields from the matching getInstance_
 * factories. rebind swaps the Context and re-runs init_, which replaces all collaborators.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.Context;

import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

public final class SubscriptionService_
    extends SubscriptionService
{
    private Context context_;
    private Object rootFragment_;

    private SubscriptionService_(Context context) {
        context_ = context;
        init_();
    }

    private SubscriptionService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Returns a new instance on every call, not a shared one.
     */
    public static SubscriptionService_ getInstance_(Context context) {
        return new SubscriptionService_(context);
    }

    public static SubscriptionService_ getInstance_(Context context, Object rootFragment) {
        return new SubscriptionService_(context, rootFragment);
    }

    /**
     * context_ must be assigned before this runs, because each factory and the inherited context
     * field read it.
     */
    private void init_() {
        preferencesManager = PreferencesManager_.getInstance_(context_);
        apiClient = ApiClient_.getInstance_(context_);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
        context = context_;
    }

    /**
     * Every collaborator is rebuilt from the new Context, not only the context field.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
