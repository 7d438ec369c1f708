/*
 * Registers this device's Firebase token with the server for push alerts per organization, using
 * the tokens and per-organization alert flags kept by the preferences manager. buildSubscription
 * turns the current and old tokens into a Subscription, or null when no current token exists, and
 * sendSubscription posts it through the API client after making sure deployment setup has run.
 * checkSubscriptionStatus asks the server about the current token, then either regenerates the
 * Firebase instance ID or resets the badge counter. Every network call is enqueued asynchronously,
 * and its results and errors are ignored. All four fields are dereferenced without checks, so they
 * must be set before any call.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.Subscription;
import com.pelnonix.schoolinfocore.model.dto.SubscriptionStatus;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppType;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.api.BackgroundExecutor;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class SubscriptionService {

    protected PreferencesManager preferencesManager;
    protected ApiClient apiClient;
    protected DeploymentConfiguration deploymentConfiguration;
    protected Context context;

    public void subscribeForOrganization(int organizationId) {
        final Subscription subscription = buildSubscription(true);
        // The flag is saved before the token check, so it is kept even when nothing can be sent
        // yet, and a later updateAllSubscriptions call can send it once a token exists.
        preferencesManager.setMyAlertEnabled(organizationId, true);

        if (subscription == null) return;
        sendSubscription(organizationId, subscription);
    }

    public void updateAllSubscriptions() {
        Subscription subscription;

        // Standalone apps serve only the configured organization. Otherwise each saved
        // organization gets its own request, with its stored alert flag as the subscribe value,
        // and an empty saved list sends nothing.
        if (deploymentConfiguration.getAppType() == AppType.STANDALONE) {
            subscription = buildSubscription(preferencesManager.isMyAlertsEnabled(deploymentConfiguration.getOrgId()));

            if (subscription != null)
                sendSubscription(deploymentConfiguration.getOrgId(), subscription);

        } else {

            final List<SavedOrganization> savedOrganizations = preferencesManager.getSavedOrganizations();

            for (SavedOrganization savedOrganization : savedOrganizations) {
                // The same token is read on each pass, so a null result here means no request is
                // sent for any organization.
                subscription = buildSubscription(preferencesManager.isMyAlertsEnabled(savedOrganization.getId()));

                if (subscription != null)
                    sendSubscription(savedOrganization.getId(), subscription);
            }
        }
    }

    public void checkSubscriptionStatus(final int organizationId) {
        final String currentToken = preferencesManager.getCurrentFirebaseToken();
        // Whitespace-only tokens are rejected here, while buildSubscription only rejects null or
        // empty ones.
        if (StringUtils.isNullOrWhiteSpace(currentToken)) return;

        apiClient.instance().getSubscriptionStatus(organizationId, currentToken).enqueue(new SimpleCallback<SubscriptionStatus>() {
            @Override
            public void success(Response<SubscriptionStatus> response) {

                final SubscriptionStatus status = response.body();

                // A request for a new device ID takes precedence over the subscribed case, and a
                // null body does nothing.
                if (status != null && status.isNeedsNewDeviceId()) {
                    BackgroundExecutor.execute(() -> { // deleteInstanceId refuses the main thread
                        try {
                            // reset device ID.
                            FirebaseInstanceId.getInstance().deleteInstanceId();
                            // Deleting and then requesting the instance ID makes Firebase issue a
                            // new one. An IOException is only printed, so the caller gets no
                            // signal.
                            FirebaseInstanceId.getInstance().getInstanceId();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    });

                } else if (status != null && status.isSubscribed()) {
                    resetBadgeCounter(organizationId);
                }
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {

            }
        });
    }

    private void resetBadgeCounter(final int organizationId) {
        // Only the device ID is set, and every other Subscription field keeps its default.
        final Subscription subscription = new Subscription();
        subscription.setDeviceId(preferencesManager.getCurrentFirebaseToken());

        apiClient.instance().resetBadgeCounter(organizationId, subscription).enqueue(new SimpleCallback<ApiOperationResult>() {
            @Override
            public void success(Response<ApiOperationResult> response) {

            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {

            }
        });
    }

    private void sendSubscription(final int organizationId, final Subscription subscription) {

        // Setup runs synchronously before the request, on whatever thread called the public
        // method.
        if (!deploymentConfiguration.isSetupCompleted()) {
            deploymentConfiguration.setupDeploymentConfiguration(context, true);
        }

        apiClient.instance().subscribe(organizationId, subscription).enqueue(new SimpleCallback<ApiOperationResult>() {
            @Override
            public void success(Response<ApiOperationResult> response) {

            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {

            }
        });
    }

    /**
     * A null return means no current token exists, and callers treat it as nothing to send.
     * Otherwise the subscribe flag, the current token and the old token are copied in unchanged.
     */
    private Subscription buildSubscription(boolean subscribe) {
        final String currentToken = preferencesManager.getCurrentFirebaseToken();

        if (StringUtils.isNullOrEmpty(currentToken)) {
            return null;
        }
        final String oldToken = preferencesManager.getOldFirebaseToken();
        final Subscription subscription = new Subscription();
        subscription.setSubscribe(subscribe);
        subscription.setDeviceId(currentToken);
        subscription.setOldDeviceId(oldToken);
        return subscription;
    }

}
