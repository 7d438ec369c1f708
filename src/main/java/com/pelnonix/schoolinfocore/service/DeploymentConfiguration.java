/*
 * Reads deployment settings from the application's manifest meta-data, applies defaults where a
 * key is missing or unparsable, maps the app type and login type strings to enums, and keeps the
 * results in a singleton that the rest of the app reads through getters.
 * setupDeploymentConfiguration must run before the getters return meaningful values;
 * setupCompleted becomes true at the end of that run. When asked, the run also points the
 * ApiClient at the chosen base URL.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class DeploymentConfiguration {

    @Bean
    protected ApiClient apiClient;

    /**
     * Stays 0 when the OrgId key is absent or not an integer; setOrgId can replace it later.
     */
    private int orgId;
    private int siteId;
    private AppType appType;
    private LoginType loginType;
    private String baseUrl;
    private String appName;
    private String mySitesTextResourceName;
    private String mySitesTitleTextResourceName;
    private String selectYourSiteTextResourceName;
    private String mySitesIcon;
    private String myAlertsSitesIcon;
    private boolean videoTourEnabled;
    /**
     * debugMode, videoTourEnabled and confirmAge are written directly by
     * setupDeploymentConfiguration, not by setup, so a missing key leaves their current value
     * (false, false, null on a fresh instance).
     */
    private boolean debugMode;
    private Integer confirmAge;
    private boolean setupCompleted;

    /**
     * Overrides the manifest value until the next setupDeploymentConfiguration call rewrites it.
     */
    public void setOrgId(int orgId){
        this.orgId = orgId;
    }

    public int getOrgId() {
        return orgId;
    }

    public int getSiteId() {
        return siteId;
    }

    public AppType getAppType() {
        return appType;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getMySitesTextResourceName() {
        return mySitesTextResourceName;
    }

    public String getMySitesTitleTextResourceName() {
        return mySitesTitleTextResourceName;
    }

    public String getSelectYourSiteTextResourceName() {
        return selectYourSiteTextResourceName;
    }

    public String getMySitesIcon() {
        return mySitesIcon;
    }

    public String getMyAlertsSitesIcon() {
        return myAlertsSitesIcon;
    }

    public boolean isVideoTourEnabled() {
        return videoTourEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public Integer getConfirmAge() {
        return confirmAge;
    }

    public boolean isSetupCompleted() {
        return setupCompleted;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void setupDeploymentConfiguration(Context context, boolean initializeHttpClient) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;

        try {
            // If the lookup fails, appInfo stays null. Every read below then throws inside its own
            // try block, and its default stands.
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int orgId = 0;
        try {
            // A missing key becomes the string "null", parseInt throws, and orgId stays 0. A
            // stored integer value of 42 becomes "42" and then 42.
            orgId = Integer.parseInt(String.valueOf(appInfo.metaData.get("OrgId")));
        } catch (Exception e) {
            // do nothing here
        }

        int siteId = 0;
        try {
            siteId = Integer.parseInt(String.valueOf(appInfo.metaData.get("SiteId")));
        } catch (Exception e) {
            // do nothing here
        }

        // Default app type; it is replaced only by a non-null meta-data value, so setup never
        // receives null here.
        String appType = "portal";
        try {
            if (appInfo.metaData.get("AppType") != null) {
                appType = String.valueOf(appInfo.metaData.get("AppType"));
            }
        } catch (Exception e) {
            // do nothing here
        }

        String baseUrl = null;
        try {
            if (appInfo.metaData.get("BaseUrl") != null) {
                baseUrl = String.valueOf(appInfo.metaData.get("BaseUrl"));
            }
        } catch (Exception e) {
            // do nothing here
        }

        String appName = "Campusboard";
        try {
            // The cast fails for a label that is not a String, and the default name is then kept.
            appName = (String) pm.getApplicationLabel(appInfo);
        } catch (Exception e) {
            // do nothing here
        }

        String mySitesTextResourceName = null;
        try {
            if (appInfo.metaData.get("MySitesText") != null) {
                mySitesTextResourceName = String.valueOf(appInfo.metaData.get("MySitesText"));
            }
        } catch (Exception e) {
            // do nothing here
        }

        String mySitesTitleTextResourceName = null;
        try {
            if (appInfo.metaData.get("MySitesTitleText") != null) {
                mySitesTitleTextResourceName = String.valueOf(appInfo.metaData.get("MySitesTitleText"));
            }
        } catch (Exception e) {
            // do nothing here
        }

        String selectYourSiteTextResourceName = null;
        try {
            if (appInfo.metaData.get("SelectYourSiteText") != null) {
                selectYourSiteTextResourceName = String.valueOf(appInfo.metaData.get("SelectYourSiteText"));
            }
        } catch (Exception e) {
            // do nothing here
        }

        String mySitesIconResourceName = null;
        try {
            if (appInfo.metaData.get("MySitesIcon") != null) {
                mySitesIconResourceName = String.valueOf(appInfo.metaData.get("MySitesIcon"));
            }
        } catch (Exception e) {
            // do nothing here
        }

        String myAlertsSitesIconResourceName = null;
        try {
            if (appInfo.metaData.get("MyAlertsSitesIcon") != null) {
                myAlertsSitesIconResourceName = String.valueOf(appInfo.metaData.get("MyAlertsSitesIcon"));
            }
        } catch (Exception e) {
            // do nothing here
        }

        String loginType = "none";
        try {
            if (appInfo.metaData.get("LoginType") != null) {
                loginType = String.valueOf(appInfo.metaData.get("LoginType"));
            }
        } catch (Exception e) {
            // do nothing here
        }

        try {
            if (appInfo.metaData.get("DebugMode") != null) {
                // parseBoolean gives true only for "true" in any letter case; any other value sets
                // false.
                debugMode = Boolean.parseBoolean(String.valueOf(appInfo.metaData.get("DebugMode")));
            }
        } catch (Exception e) {
            // do nothing here
        }

        try {
            if (appInfo.metaData.get("VideoTourEnabled") != null) {
                videoTourEnabled = Boolean.parseBoolean(String.valueOf(appInfo.metaData.get("VideoTourEnabled")));
            }
        } catch (Exception e) {
            // do nothing here
        }

        try {
            if (appInfo.metaData.get("ConfirmAge") != null) {
                // A value that is not an integer throws and leaves confirmAge as it was.
                confirmAge = Integer.parseInt(String.valueOf(appInfo.metaData.get("ConfirmAge")));
            }
        } catch (Exception e) {
            // do nothing here
        }

        if (StringUtils.isNullOrEmpty(baseUrl) || !baseUrl.startsWith("http")) {
            baseUrl = "https://admin.campusboard.example";
        }

        setup(appType, orgId, siteId, baseUrl, appName, mySitesTextResourceName, mySitesTitleTextResourceName, selectYourSiteTextResourceName, mySitesIconResourceName, myAlertsSitesIconResourceName, loginType, initializeHttpClient);
    }

    /**
     * Matching ignores case, and unknown strings fall back to PORTAL and NONE; for example
     * "Multi-Site" lowercases to "multi-site" and gives MULTI_SITE, while "kiosk" gives PORTAL.
     */
    private void setup(String appType, int orgId, int siteId, String baseUrl, String appName, String mySitesTextResourceName, String mySitesTitleTextResourceName, String selectYourSiteTextResourceName, String mySitesIconResourceName, String myAlertsSitesIconResourceName, String loginType, boolean initializeHttpClient) {

        this.appType = AppType.PORTAL;
        if ("standalone".equals(appType.toLowerCase())) {
            this.appType = AppType.STANDALONE;
        } else if ("multi-site".equals(appType.toLowerCase())) {
            this.appType = AppType.MULTI_SITE;
        }

        this.loginType = LoginType.NONE;
        if ("required".equals(loginType.toLowerCase())) {
            this.loginType = LoginType.REQUIRED;
        } else if ("optional".equals(loginType.toLowerCase())) {
            this.loginType = LoginType.OPTIONAL;
        } else if ("register_first".equals(loginType.toLowerCase())) {
            this.loginType = LoginType.REGISTER_FIRST;
        }

        this.orgId = orgId;
        this.siteId = siteId;
        this.baseUrl = baseUrl;
        this.appName = appName;
        this.mySitesTextResourceName = mySitesTextResourceName;
        this.mySitesTitleTextResourceName = mySitesTitleTextResourceName;
        this.selectYourSiteTextResourceName = selectYourSiteTextResourceName;
        this.mySitesIcon = mySitesIconResourceName;
        this.myAlertsSitesIcon = myAlertsSitesIconResourceName;
        // Set before the optional HTTP client setup, so it is already true if setupInstance
        // throws.
        this.setupCompleted = true;

        // When false, the ApiClient is not touched here.
        if (initializeHttpClient) {
            apiClient.setupInstance(baseUrl);
        }
    }
}
