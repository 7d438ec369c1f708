/*
 * Supplies the process-wide ApiClient for AndroidAnnotations. getInstance_ creates it once from
 * the application context, then init_ injects the context and the DeploymentConfiguration and
 * RefreshTokenService singletons into the inherited fields.
 */
package com.pelnonix.schoolinfocore.network;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.RefreshTokenService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApiClient_
    extends ApiClient
{

    private Context context_;
    private Object rootFragment_;

    private static ApiClient_ instance_;

    private ApiClient_(Context context) {
        context_ = context;
    }

    private ApiClient_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ApiClient_ getInstance_(Context context) {
        if (instance_ == null) {
            // Removes the current view-change notifier while the bean is built and restores it
            // afterwards, so building the bean does not register with whichever notifier was
            // active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, so the singleton does not
            // keep an activity alive.
            instance_ = new ApiClient_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // These fields must be set before instance() or setupInstance runs, because both read the
        // context, deploymentConfiguration and refreshTokenService.
        context = context_;
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
        refreshTokenService = RefreshTokenService_.getInstance_(context_);
    }

}
