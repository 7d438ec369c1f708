/*
 * Starts the app for one organization and then opens the main screen. start saves the target org
 * and any deep-link extras, clears the current settings and marks the org active inside any saved
 * district that lists it. It then loads app settings on a background thread, from the cache first
 * and from a fresh fetch otherwise. A null result is retried until the attempt limit, after which
 * a network-unreachable dialog appears. With settings in hand, first-start defaults and content
 * checks run for that org and MainActivity opens with the saved extras, while startupInProgress
 * blocks overlapping starts.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.Activity;
import android.content.Intent;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.db.ConversationRepository;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.Utils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.List;

@EBean
public class StartupService {

    @Bean
    protected ContentCheckerService contentCheckerService;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected ConversationService conversationService;

    @Bean
    protected ConversationRepository conversationRepository;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected AppSettingsService appSettingsService;

    @Bean
    protected ReachService reachService;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    @Bean
    protected PreloadedContentService preloadedContentService;

    /**
     * Counts every load, the first included: each null result raises retryCounter, so the fifth
     * null (counter 5) stops retrying.
     */
    private static final int MAX_RETRY_COUNT = 5;

    private Activity activity;
    private Integer orgId;
    private Integer newsId;
    private Integer specialNotificationId;

    private String conversationId;
    private String micrositeUrl;
    private String micrositeTitle;

    private boolean fromVideoTour;
    private boolean openConversations;

    private int retryCounter;

    /**
     * Cleared only after MainActivity is launched or after the retries run out.
     */
    private boolean startupInProgress;

    /**
     * Starts with no deep-link extras, so MainActivity gets nulls and false flags.
     */
    public void start(final Activity activity, final Integer orgId) {
        this.start(activity, orgId, null, null, null, null, null, false, false);
    }

    public void start(final Activity activity, final Integer orgId, final Integer newsId,
                      final Integer specialNotificationId, final String conversationId, final String micrositeUrl, final String micrositeTitle,
                      final boolean fromVideoTour, final boolean openConversations) {
        // Ignoring a second call while one is pending keeps the background load from reading
        // fields that were overwritten halfway.
        if (startupInProgress)
            return;

        this.fromVideoTour = fromVideoTour;
        this.openConversations = openConversations;

        this.activity = activity;

        // Each start gets a fresh retry budget.
        retryCounter = 0;
        startupInProgress = true;
        preloadedContentService.loadContent();

        this.orgId = orgId;
        this.newsId = newsId;
        this.specialNotificationId = specialNotificationId;
        this.conversationId = conversationId;
        this.micrositeUrl = micrositeUrl;
        this.micrositeTitle = micrositeTitle;
        // Drops the previous org's settings; loadingFinished installs the new ones.
        organizationManager.clearAppSettings();
        organizationManager.setCurrentOrgId(orgId);
        preferencesManager.setLastOrganization(orgId);
        SiaGlide.clearFallbackResourceId();
        markAsActiveApp(orgId);
        beginLoadAppSettings();
    }

    /**
     * Finds the first saved district whose child list holds currentOrg and sets the active flag on
     * only the matching children, then saves that organization. A null or empty saved list, or no
     * match, changes nothing.
     */
    private void markAsActiveApp(int currentOrg) {
        List<SavedOrganization> organizations = preferencesManager.getSavedOrganizations();
        if (organizations == null || organizations.size() == 0)
            return;
        for (SavedOrganization organization : organizations) {
            if (organization.getPortalAppModel() != null && organization.getPortalAppModel().isDistrict()
                    && organization.getPortalAppModel().getOrganizations() != null) {
                boolean contains = false;
                for (PortalAppModel appModel : organization.getPortalAppModel().getOrganizations()) {
                    if (appModel.getId() == currentOrg) {
                        contains = true;
                        break;
                    }
                }
                // Stops at the first matching district, so the same org listed in a later district
                // is left as it was.
                if (contains) {
                    for (PortalAppModel appModel : organization.getPortalAppModel().getOrganizations()) {
                        appModel.setActive(appModel.getId() == currentOrg);
                    }
                    preferencesManager.addOrUpdateOrganization(organization);
                    return;
                }
            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK replaces the whole back stack, so Back won't return to the
     * launching activity.
     */
    protected void startMainActivity() {
        Intent intent = MainActivity_.intent(activity).orgId(orgId).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .newsId(newsId).specialNotificationId(specialNotificationId).conversationId(conversationId).micrositeUrl(micrositeUrl)
                .micrositeTitle(micrositeTitle).fromVideoTour(fromVideoTour).openConversations(openConversations).get();
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        startupInProgress = false;
    }

    @Background
    protected void beginLoadAppSettings() {
        // A fetch runs only when the cache has nothing for this org.
        AppSettings appSettings = appSettingsService.getAppSettingsFromCache(orgId);
        if (appSettings == null) {
            appSettings = appSettingsService.getLatestAppSettings(orgId);
        }
        final AppSettings finalAppSettings = appSettings;
        loadingFinished(finalAppSettings);
    }

    private void loadingFinished(AppSettings appSettings) {
        //should we try to reload?
        if (appSettings == null) {
            // Retries at once, with no delay, from the same background path.
            retryCounter++;
            if (retryCounter >= MAX_RETRY_COUNT) {
                startupInProgress = false;
                showNoNetworkDialog();
            } else {
                beginLoadAppSettings();
            }
            return;
        }

        SiaGlide.clearFallbackResourceId();

        organizationManager.setAppSettings(appSettings);

        // First start is tracked per org, so a new org gets these defaults even if another org
        // already ran.
        boolean isFirstStart = !preferencesManager.isFirstStartCompleted(orgId);

        if (isFirstStart) {
            // Only fills in a default, so an alert setting the user already saved is kept.
            if (preferencesManager.getMyAlertsState(orgId) == null) {
                preferencesManager.setMyAlertEnabled(orgId, true);
            }
            reachService.getAnnouncements();
            contentCheckerService.checkContents();

            // Marked complete right after triggering the two calls; their outcome is not awaited
            // here.
            preferencesManager.setFirstStartCompleted(orgId, true);
        }

        startMainActivity();
    }

    protected void showNoNetworkDialog() {
        // Skips the dialog when no activity is stored or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            Utils.getNetworkUnreachableDialog(activity).show();
        }
    }
}
