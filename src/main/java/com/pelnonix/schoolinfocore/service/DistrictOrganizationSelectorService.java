/*
 * Handles the user's choice of an organization from the district list. It saves the organization,
 * decides whether organization-level login is needed, and then starts the organization, opens
 * login, offers self-registration roles, or shows a help dialog. The calling activity is stored on
 * the first call and used by every later step. Its selectionInProgress flag and progress indicator
 * are set at the start and cleared by selectOrganizationDone, which ignores further taps in
 * between. UI-thread methods are moved to the main thread by the generated subclass.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.DistrictOrganizationsActivity;
import com.pelnonix.schoolinfocore.activity.LoginActivity_;
import com.pelnonix.schoolinfocore.infrastructure.SubscriptionService;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AuthOptions;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.DistrictOrganizationModel;
import com.pelnonix.schoolinfocore.model.local.RoleUpdateResult;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.runnable.RoleSelectedRunnable;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.LoginHelpDialogContentView;
import com.pelnonix.schoolinfocore.view.LoginHelpDialogContentView_;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialogFactory;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Not declared a singleton, so each injection gets its own instance with its own activity
 * reference.
 */
@EBean
public class DistrictOrganizationSelectorService {
    @Bean
    protected AppSettingsService appSettingsService;
    @Bean
    protected UserProfileService userProfileService;
    @Bean
    protected AppIconService appIconService;
    @Bean
    protected StartupService startupService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected ApiClient apiClient;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected RoleSelectorDialogFactory roleSelectorDialogFactory;
    @Bean
    protected RoleService roleService;
    @Bean
    protected Toaster toaster;
    @Bean
    protected SubscriptionService subscriptionService;

    /**
     * Set by openOrganization; the other methods assume it has been set.
     */
    private DistrictOrganizationsActivity activity;

    public void openOrganization(DistrictOrganizationsActivity activity, DistrictOrganizationModel org) {
        this.activity = activity;

        // The activity reference is replaced before this guard, so a repeated tap still updates it
        // but starts nothing.
        if (activity.selectionInProgress) {
            return;
        }

        // Returns the home grid to its first page before the new organization is opened.
        preferencesManager.setCurrentHomeGridPage(0);
        this.activity.selectionInProgress = true;
        this.activity.showProgress();
        SavedOrganization savedOrg = new SavedOrganization();
        savedOrg.setId(org.getId());
        savedOrg.setName(org.getName());
        savedOrg.setIconUrl(org.getLogoId());
        // The organization is saved before the auth decision, so it appears in the saved list even
        // when login or registration follows.
        preferencesManager.addOrUpdateOrganization(savedOrg);

        // The auth check runs only when the district requires organization-level auth and the user
        // has neither completed nor skipped login for this organization; otherwise the
        // organization starts at once.
        if (organizationManager.getAppSettings().getDistrictInfo().isRequireOrganizationLevelAuth()
                && !preferencesManager.isLoginCompleted(org.getId())
                && !preferencesManager.isLoginSkipped(org.getId())) {
            checkOrganizationAuthOptions(org);
        } else {
            startOrganization(org);
        }
    }

    @UiThread
    protected void checkOrganizationAuthOptions(DistrictOrganizationModel org) {
        AppSettings appSettings = appSettingsService.getLatestAppSettings(org.getId());
        AuthOptions authOptions = appSettings != null ? appSettings.getAuthOptions() : null;

        if (authOptions == null) {
            // Missing app settings or auth options end the selection with an error toast.
            selectOrganizationDone(activity.getString(R.string.something_went_wrong_try_again));
            return;
        }

        if (!authOptions.isLoginEnabled()) {
            startOrganization(org);
            return;
        }

        UserProfileModel userProfile = userProfileService.getLatestUserProfile();
        // user is not logged in
        if (userProfile == null) {
            // No profile means no signed-in user, so the login screen opens for this organization.
            startLoginActivity(org.getId());
            return;
        }

        // user already has credentials for this organization
        if (userProfile.isConnectedToOrganization(org.getId())) {
            startOrganization(org);
            return;
        }

        // Only self-registration roles that accept the user's current username are offered. With
        // two roles of which one accepts it, the dialog lists that one. With none, the user gets
        // the help dialog instead.
        if (authOptions.isRegistrationEnabled() && authOptions.getSelfRegistrationRoles() != null && authOptions.getSelfRegistrationRoles().size() > 0) {

            List<AppRole> selfRegRoles = new ArrayList<>();
            for (AppRole role : authOptions.getSelfRegistrationRoles()) {

                if (RoleSelectorDialogFactory.isValidUsernameForRole(role, userProfile.getUserName())) {
                    selfRegRoles.add(role);
                }
            }

            if (selfRegRoles.size() > 0) {
                showRoleSelectorDialog(org, selfRegRoles);
            } else {
                selectOrganizationDone();
                showLoginHelpDialog(authOptions.getLoginHelp(), org.getName());
            }

        } else {
            selectOrganizationDone();
            showLoginHelpDialog(authOptions.getLoginHelp(), org.getName());
        }
    }

    @UiThread
    protected void showLoginHelpDialog(String loginHelp, String orgName) {
        String text;
        if (StringUtils.isNullOrEmpty(loginHelp)) {
            text = activity.getString(R.string.default_login_help_text);
        } else {
            text = loginHelp;
        }

        // The no-access sentence and the organization name come first, and a <br/> separates them
        // from the help text.
        text = activity.getString(R.string.your_account_does_not_have_access_to) + " " + orgName + ". <br/>" + text;

        Drawable icon = ContextCompat.getDrawable(activity, R.drawable.cross_icon);
        // The cross icon is tinted with the colour DisplayUtils picks from the navbar and
        // navbar-text colours. The same colour is passed to the view.
        int textColor = DisplayUtils.chooseTheDarkerColor(organizationManager.getAppTheme().getNavbarColor(), organizationManager.getAppTheme().getNavbarTextColor());
        ImageUtils.setColorFilter(icon, textColor);

        LoginHelpDialogContentView view = LoginHelpDialogContentView_.build(activity);
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.oops)
                .icon(icon)
                .customView(view, true)
                .cancelable(true)
                .build();


        // Loaded after build because the view receives the dialog it lives in.
        view.load(activity, dialog, text, textColor, true);

        dialog.show();
    }

    @UiThread
    protected void startLoginActivity(int orgId) {
        // Opens login as a new task and clears any activities above an existing login instance.
        Intent intent = LoginActivity_.intent(activity)
                .startOrgId(orgId)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .get();
        activity.startActivity(intent);
    }

    /**
     * Ends the selection without a toast.
     */
    private void selectOrganizationDone() {
        selectOrganizationDone(null);
    }

    @UiThread
    protected void selectOrganizationDone(String errorMessage) {
        activity.hideProgress();
        activity.selectionInProgress = false;
        if (errorMessage != null) {
            toaster.showToast(errorMessage);
        }
    }

    @UiThread
    protected void startOrganization(DistrictOrganizationModel org) {
        // Cached app settings are cleared before the switch. The country check ignores case, so
        // "Canada" gives true for the icon change.
        organizationManager.clearAppSettings();
        boolean isCanadian = org.getCountry() != null && org.getCountry().toLowerCase().equals("canada");
        appIconService.changeIcon(org.getId(), isCanadian);
        subscriptionService.subscribeForOrganization(org.getId());
        activity.loadingMode();
        startupService.start(activity, org.getId());
    }

    @UiThread
    protected void showRoleSelectorDialog(DistrictOrganizationModel org, List<AppRole> selfRegRoles) {
        roleSelectorDialogFactory.showRoleSelectorDialog(activity, selfRegRoles, new RoleSelectedRunnable() {
            @Override
            public void run() {
                DistrictOrganizationSelectorService.this.onRoleSelected(getAppRole(), org, selfRegRoles);
                getDialog().dismiss();
            }
        });
    }

    @UiThread
    protected void onRoleSelected(AppRole role, DistrictOrganizationModel org, List<AppRole> selfRegRoles) {
        RoleUpdateResult result = roleService.updateRole(role, org.getId());
        // On failure the error is shown and the same role list is offered again, so the user can
        // retry; on success the organization starts.
        if (!result.isSuccess()) {
            toaster.showToast(result.getErrorMessage());
            showRoleSelectorDialog(org, selfRegRoles);
        } else {
            startOrganization(org);
        }
    }
}
