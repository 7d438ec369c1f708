/*
 * Holds organization-wide app settings: scalar options, flags and nested setting objects, most of
 * them read and written through plain accessors. Unset booleans stay false, orgId stays 0, and
 * object fields stay null, except appTheme. getAppTheme fills appTheme lazily with a default and
 * keeps it. isMenuEnabled searches every menu section's items for a given system function and
 * returns true on the first match.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import java.util.List;

import java9.util.stream.StreamSupport;

public class AppSettings extends Content {
    /**
     * Stays 0 when never set, since it is a primitive int.
     */
    private int orgId;
    private String orgColor;
    private String organizationName;
    private String dateFormat;
    private String dateTimeFormat;
    private String timeFormat;
    private String androidStoreName;
    private String cdnBaseUrl;
    /**
     * These primitive flags default to false, so a missing value reads as disabled.
     */
    private boolean shouldOpenInPortalApp;
    private boolean openAllLinksInBrowser;
    private boolean openSupplyListBuyListInBrowser;
    private boolean allEventsCalendarEnabled;
    private boolean studentIdVisible;
    private boolean disablePublicConversations;
    /**
     * Can be null until getAppTheme first runs, or after setAppTheme(null).
     */
    private AppTheme appTheme;
    /**
     * Type AppImages, separate from the RMImage lists used by announcements.
     */
    private AppImages images;
    private ReachSettings reachSettings;
    /**
     * When this is null, isMenuEnabled returns false for every function.
     */
    private List<MenuSection> menuSections;
    private List<BottomBarItem> bottomBarItems;
    /**
     * Points to an About object, which may be null when never set.
     */
    private About aboutInfo;
    private CancellationInfo cancellationInfo;
    private ExternalLinks externalLinks;
    private PasswordOptions passwordOptions;
    private HallPassSettings hallPassSettings;
    private AuthOptions authOptions;
    private DistrictInfo districtInfo;


    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getOrgColor() {
        return orgColor;
    }

    public void setOrgColor(String orgColor) {
        this.orgColor = orgColor;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDateTimeFormat() {
        return dateTimeFormat;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getAndroidStoreName() {
        return androidStoreName;
    }

    public void setAndroidStoreName(String androidStoreName) {
        this.androidStoreName = androidStoreName;
    }

    public String getCdnBaseUrl() {
        return cdnBaseUrl;
    }

    public void setCdnBaseUrl(String cdnBaseUrl) {
        this.cdnBaseUrl = cdnBaseUrl;
    }

    public boolean isShouldOpenInPortalApp() {
        return shouldOpenInPortalApp;
    }

    public void setShouldOpenInPortalApp(boolean shouldOpenInPortalApp) {
        this.shouldOpenInPortalApp = shouldOpenInPortalApp;
    }

    public boolean isOpenAllLinksInBrowser() {
        return openAllLinksInBrowser;
    }

    public void setOpenAllLinksInBrowser(boolean openAllLinksInBrowser) {
        this.openAllLinksInBrowser = openAllLinksInBrowser;
    }

    public boolean isAllEventsCalendarEnabled() {
        return allEventsCalendarEnabled;
    }

    public void setAllEventsCalendarEnabled(boolean allEventsCalendarEnabled) {
        this.allEventsCalendarEnabled = allEventsCalendarEnabled;
    }

    public boolean isStudentIdVisible() {
        return studentIdVisible;
    }

    public void setStudentIdVisible(boolean studentIdVisible) {
        this.studentIdVisible = studentIdVisible;
    }

    public boolean isOpenSupplyListBuyListInBrowser() {
        return openSupplyListBuyListInBrowser;
    }

    public void setOpenSupplyListBuyListInBrowser(boolean openSupplyListBuyListInBrowser) {
        this.openSupplyListBuyListInBrowser = openSupplyListBuyListInBrowser;
    }

    public boolean isDisablePublicConversations() {
        return disablePublicConversations;
    }

    public void setDisablePublicConversations(boolean disablePublicConversations) {
        this.disablePublicConversations = disablePublicConversations;
    }

    public AppImages getImages() {
        return images;
    }

    public void setImages(AppImages images) {
        this.images = images;
    }

    public ReachSettings getReachSettings() {
        return reachSettings;
    }

    public void setReachSettings(ReachSettings reachSettings) {
        this.reachSettings = reachSettings;
    }

    public List<MenuSection> getMenuSections() {
        return menuSections;
    }

    public void setMenuSections(List<MenuSection> menuSections) {
        this.menuSections = menuSections;
    }

    public List<BottomBarItem> getBottomBarItems() {
        return bottomBarItems;
    }

    public void setBottomBarItems(List<BottomBarItem> bottomBarItems) {
        this.bottomBarItems = bottomBarItems;
    }

    public About getAboutInfo() {
        return aboutInfo;
    }

    public void setAboutInfo(About aboutInfo) {
        this.aboutInfo = aboutInfo;
    }

    public CancellationInfo getCancellationInfo() {
        return cancellationInfo;
    }

    public void setCancellationInfo(CancellationInfo cancellationInfo) {
        this.cancellationInfo = cancellationInfo;
    }

    public ExternalLinks getExternalLinks() {
        return externalLinks;
    }

    public void setExternalLinks(ExternalLinks externalLinks) {
        this.externalLinks = externalLinks;
    }

    public PasswordOptions getPasswordOptions() {
        return passwordOptions;
    }

    public void setPasswordOptions(PasswordOptions passwordOptions) {
        this.passwordOptions = passwordOptions;
    }

    public HallPassSettings getHallPassSettings() {
        return hallPassSettings;
    }

    public void setHallPassSettings(HallPassSettings hallPassSettings) {
        this.hallPassSettings = hallPassSettings;
    }

    public AuthOptions getAuthOptions() {
        return authOptions;
    }

    public void setAuthOptions(AuthOptions authOptions) {
        this.authOptions = authOptions;
    }

    public DistrictInfo getDistrictInfo() {
        return districtInfo;
    }

    public void setDistrictInfo(DistrictInfo districtInfo) {
        this.districtInfo = districtInfo;
    }

    /**
     * Passing null makes the next getAppTheme call install the default theme again.
     */
    public void setAppTheme(AppTheme appTheme) { this.appTheme = appTheme; }

    /**
     * Never returns null as long as AppTheme.getDefaultTheme does not. The first call without a
     * set theme stores the default, and later calls return that same stored object.
     */
    public AppTheme getAppTheme() {
        if(appTheme != null) {
            return appTheme;
        }

        // The default is assigned to the field, so later getAppTheme calls skip the factory call
        // and return this object.
        appTheme = AppTheme.getDefaultTheme();
        return appTheme;
    }

    /**
     * Use this to check whether an app system function is enabled as a menu item in app settings
     *
     * @param appSystemFunction System function to check
     * @return True if the given function is in app settings, false otherwise
     */
    public boolean isMenuEnabled(AppSystemFunction appSystemFunction) {
        // If app system function is null or menu sections is null, the function can't be enabled
        if(appSystemFunction == null || menuSections == null) {
            // Without this guard, StreamSupport.stream on a null list would throw. Matching uses
            // appSystemFunction.equals on each item's function, so items whose function is null
            // simply do not match. For sections [A, B] and [C], a query for C returns true.
            return false;
        }

        // Return true if any function in any menu section matches the given function
        return StreamSupport.stream(menuSections)
            .anyMatch(section -> StreamSupport.stream(section.getMenuItems())
                .anyMatch(item -> appSystemFunction.equals(item.getSystemFunction())));
    }
}
