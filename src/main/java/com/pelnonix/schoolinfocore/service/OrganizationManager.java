/*
 * Holds the app's in-memory organization state, the current org id and the downloaded app
 * settings, and derives display titles from them with localized fallbacks. The protected
 * collaborator fields and context must be set before the title methods that use them are called.
 * Menu lookups scan sections and items in order, and the first match wins.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.DistrictSetupModel;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuSection;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

public class OrganizationManager {
    //Current Org Id
    private int currentOrgId;
    protected PreferencesManager preferencesManager;
    protected DeploymentConfiguration deploymentConfiguration;
    protected ApiClient apiClient;
    protected DistrictService districtService;
    protected Context context;
    //App settings
    private AppSettings appSettings;

    /**
     * Starts at 0 until set; NotificationService compares it with a conversation's org to choose
     * where a tap goes.
     */
    public int getCurrentOrgId() {
        return currentOrgId;
    }

    public void setCurrentOrgId(int currentOrgId) {
        this.currentOrgId = currentOrgId;
    }

    /**
     * Returns an empty string when there are no settings or when no menu item has the function.
     */
    public String getTitleForAppFunction(AppSystemFunction function) {
        if (appSettings == null)
            return ""; //There's no default here

        for (MenuSection section : appSettings.getMenuSections()) {
            for (MenuItem item : section.getMenuItems()) {
                if (item.getSystemFunction() == function) {
                    return item.getName();
                }
            }
        }

        return "";

    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;
    }

    /**
     * After this, the menu-based title methods fall back to their defaults and getAppTheme returns
     * the default theme.
     */
    public void clearAppSettings() {
        this.appSettings = null;
    }

    /**
     * Uses the passed context, not the field, for the localized default. The labeled break stops
     * both loops at the first Newsfeed item.
     */
    public String getHomeTitle(Context context) {

        String name = context.getString(R.string.Home);

        if (appSettings == null)
            return name;

        sections:
        for (MenuSection section : appSettings.getMenuSections()) {
            for (MenuItem item : section.getMenuItems()) {
                if (item.getSystemFunction() == AppSystemFunction.Newsfeed) {
                    name = item.getName();
                    break sections;
                }
            }
        }

        return name;

    }

    /**
     * Precedence: the stored selector title, then the string resource named by the deployment
     * config, then the localized default.
     */
    public String getMySchoolsTitle() {
        String title = context.getString(R.string.My_Schools);

        if (!StringUtils.isNullOrEmpty(preferencesManager.getOrganizationSelectorMenuTitle())) {
            title = preferencesManager.getOrganizationSelectorMenuTitle();
        } else {
            if (!StringUtils.isNullOrEmpty(deploymentConfiguration.getMySitesTextResourceName())) {
                title = Utils.getStringResourceByName(context, deploymentConfiguration.getMySitesTextResourceName());
            }
        }

        return title;

    }

    /**
     * A missing cached setup or empty terminology falls back to the localized singular word.
     */
    public String getOrganizationTerminology() {
        DistrictSetupModel districtSetupModel = districtService.getDistrictSetupModelCache(false);
        String organizationTerminology = districtSetupModel != null ? districtSetupModel.getDistrictModel().getOrganizationTerminology() : null;
        if (StringUtils.isNullOrEmpty(organizationTerminology)) {
            organizationTerminology = context.getString(R.string.school);
        }
        return organizationTerminology;
    }

    /**
     * Same fallback rule as the singular form, using the plural string.
     */
    public String getOrganizationTerminologyPlural() {
        DistrictSetupModel districtSetupModel = districtService.getDistrictSetupModelCache(false);
        String organizationTerminologyPlural = districtSetupModel != null ? districtSetupModel.getDistrictModel().getOrganizationTerminologyPlural() : null;
        if (StringUtils.isNullOrEmpty(organizationTerminologyPlural)) {
            organizationTerminologyPlural = context.getString(R.string.schools);
        }
        return organizationTerminologyPlural;
    }

    /**
     * The default theme is used when there are no settings or the settings carry no theme.
     */
    public AppTheme getAppTheme() {
        if (appSettings != null && appSettings.getAppTheme() != null) {
            return appSettings.getAppTheme();
        }

        return AppTheme.getDefaultTheme();
    }
}
