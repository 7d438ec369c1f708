/*
 * Decides what the first screen is on each launch. During injection it either runs deployment
 * setup or points the API client at the configured base URL. onCreate then raises a static flag
 * that other screens check, and routes. Routing chooses an organization id from the standalone
 * configuration, a notification extra or the last saved school. It then branches on that id and on
 * the login state. Every route except the startup service replaces the task and finishes this
 * activity.
 */
package com.pelnonix.schoolinfocore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.AppType;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.LoginType;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.StartupService;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Launcher activity. Sets up the deployment configuration and opens the first screen for the app type:
 * the video tour, the portal school selection, the district setup, the login or the organization itself.
 */
@EActivity
public class StarterActivity extends SiaActivity {

    /**
     * Static, so it lasts as long as the process. It is set in onCreate and never reset here.
     * PortalAppOrganizationsActivity relaunches the app when it is false.
     */
    public static boolean initialized;

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected StartupService startupService;
    @Bean
    protected ApiClient apiClient;

    @Extra
    protected boolean fromVideoTour;
    @Extra
    protected Integer notificationOrgId;
    @Extra
    protected Integer notificationNewsId;
    @Extra
    protected Integer notificationSpecialId;
    @Extra
    protected String notificationConversationId;
    @Extra
    protected String notificationMicrositeUrl;
    @Extra
    protected String notificationMicrositeTitle;

    @AfterInject
    protected void afterInjectStarterActivity() {
        // When setup is not yet complete, the setup call runs and the API client is not configured
        // here. Otherwise the client gets the stored base URL.
        if (!deploymentConfiguration.isSetupCompleted()) {
            deploymentConfiguration.setupDeploymentConfiguration(this, true);
        } else {
            apiClient.setupInstance(deploymentConfiguration.getBaseUrl());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before routing, so any screen started from openFirstScreen already sees it as true.
        initialized = true;

        openFirstScreen();
    }

    protected void openFirstScreen() {
        AppType appType = deploymentConfiguration.getAppType();

        // The tour is skipped for portal apps, when it is disabled or already completed, and when
        // fromVideoTour is set. The last case keeps a launch that comes back from the tour from
        // reopening it.
        if (appType != AppType.PORTAL && deploymentConfiguration.isVideoTourEnabled()
                && !preferencesManager.isVideoTourCompleted() && !fromVideoTour) {
            startAndFinish(VideoTourActivity_.intent(this).get());
            return;
        }

        Integer orgId;
        // Standalone apps always use the configured id. Other app types prefer the notification's
        // org id and fall back to the last saved school.
        if (appType == AppType.STANDALONE) {
            orgId = deploymentConfiguration.getOrgId();
        } else {
            orgId = notificationOrgId != null ? notificationOrgId : getLastSavedOrganization();
        }

        // A null, zero or negative id means there is no school. Multi-site apps then go to
        // district setup and every other type to portal search, so a standalone app configured
        // with id 0 lands on PortalAppActivity_.
        if (orgId == null || orgId <= 0) {
            if (appType == AppType.MULTI_SITE) {
                startAndFinish(DistrictSetupActivity_.intent(this).get());
            } else {
                startAndFinish(PortalAppActivity_.intent(this).get());
            }
            return;
        }

        startOrganization(orgId);
    }

    /**
     * Returns the last organization id only while it is still in the saved list, so a removed
     * school is not reopened. Otherwise it returns null.
     */
    private Integer getLastSavedOrganization() {
        Integer lastOrgId = preferencesManager.getLastOrganization();
        if (lastOrgId == null) {
            return null;
        }
        for (SavedOrganization organization : preferencesManager.getSavedOrganizations()) {
            if (organization.getId() == lastOrgId) {
                return lastOrgId;
            }
        }
        return null;
    }

    private void startOrganization(int orgId) {
        LoginType loginType = deploymentConfiguration.getLoginType();
        // Login is required only for the REQUIRED or REGISTER_FIRST types, and only when this org
        // has neither completed nor skipped login. Example: REQUIRED with login skipped for org 7
        // goes straight to startup.
        boolean loginNeeded = (loginType == LoginType.REQUIRED || loginType == LoginType.REGISTER_FIRST)
                && !preferencesManager.isLoginCompleted(orgId) && !preferencesManager.isLoginSkipped(orgId);

        if (loginNeeded) {
            startAndFinish(LoginActivity_.intent(this).openedFromMyProfile(false).startOrgId(orgId).get());
            return;
        }

        // Notification extras are passed through as they are, with null for any that were absent.
        // This activity is not finished on this path.
        startupService.start(this, orgId, notificationNewsId, notificationSpecialId, notificationConversationId,
                notificationMicrositeUrl, notificationMicrositeTitle, fromVideoTour, false);
    }

    private void startAndFinish(Intent intent) {
        // NEW_TASK together with CLEAR_TASK replaces the whole task, so Back does not return to
        // this launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * This screen has no progress view.
     */
    @Override
    View getProgressIndicatorView() {
        return null;
    }
}
