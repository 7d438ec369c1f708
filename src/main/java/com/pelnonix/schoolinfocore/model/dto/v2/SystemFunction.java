/*
 * Each constant carries a fixed integer code given to its constructor; getValue returns that code,
 * and fromInt maps a code back to its constant. UserProfileModel keeps a list of these constants
 * as a user's enabled functions and tests it with hasRight. The codes are unique and strictly
 * increase in declaration order, with gaps between them.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public enum SystemFunction {
    /**
     * A code with no constant here, such as one that falls in a gap, has no match, so fromInt
     * returns null for it.
     */
    SuperAdminAllSites(1000),
    MessageOfTheDay(1100),
    SubmitContent(1400),
    ShareItemsBetweenOrgs(1500),
    ManageAccountsAdminManager(2000),
    ManageAccountsAdminManagerClient(2010),
    ManageAccountsAppClient(2015),
    ManageAccountGroupsAdminManager(2100),
    ManageSitesOrganizations(2200),
    ManageMultiSitesDistricts(2300),
    MapOrganizationDistricts(2400),
    ManageRssFeeds(2500),
    ManageTwitterFeeds(2600),
    ManageFacebookFeeds(2700),
    ManageInstagramFeeds(2710),
    ManageCommonDataSets(2800),
    SystemAdminReports(2900),
    ViewDeveloperReports(2910),
    ViewAnalyticsReports(2920),
    ViewAdminReports(2950),
    ViewSchoolAdminReports(2955),
    OperatorAdminReports(2960),
    ViewStaffReports(2965),
    ManageAvailableFeatures(2970),
    SiteNews(3000),
    OverviewNews(3005),
    AppThemeAndNewsfeedHeaderSlides(3010),
    SignageSettings(3015),
    TipLineSettings(3020),
    EventAlertSettings(3030),
    BrightArrowShare(3050),
    ShareApp(3051),
    NewsPoster(3060),
    NewsPostReviewer(3070),
    ManageCalendars(3100),
    ManageAbDayCalendar(3160),
    ManageEvents(3200),
    ManageLocations(3300),
    ManageContacts(3400),
    ManageContactGroups(3450),
    ManageQuickLinks(3500),
    ManageAppMenuLinkIcons(3555),
    ManageApps(3570),
    ManageAppLibrary(3575),
    ManageDocuments(3600),
    ManagePictures(3700),
    ManageSiteNewsfeedCategories(3900),
    ManageHallPasses(3910),
    ManageHallPassReasons(3950),
    ManageSponsors(4000),
    ManageSponsorContacts(4100),
    MapOrganizationSponsors(4200),
    MapDistrictSponsors(4300),
    BulkUpload(4400),
    MarketingTools(4500),
    MyMarketingTools(4550),
    MyEmbeddableWidgets(4600),
    PersonalNews(5000),
    ManagePersonalNewsfeedCategories(5200),
    ManageAllPersonalNewsfeedCategories(5300),
    ManageStudents(6000),
    ManageStudentBadges(6100),
    ManageForms(8000),
    ViewFormResponses(8100),
    ManageFtpAccounts(10500),
    UrlShortenerFileUpload(12000),
    ManageInfoPages(13000),
    ApiFileUpload(15000),
    PushTesterTool(16000),
    PushTesterToolClient(16100),
    ImportAccountsApp(17000),
    ManageAccountsApp(18000),
    MenuAndToolbarBuilders(20000),
    ManageLdapMappings(21000),
    ManageTargetLists(25000),
    ImpersonateUser(26000),
    BillingAccess(27000),
    ManageAppBundles(28000),
    ManageAppBundleTeams(28100),
    AccessAdminSupport(29000),
    AccessStaffSupport(29100),
    ManageVideoTour(29200),
    ManageConversations(30000);

    /**
     * Outside code identifies a constant by this code, not by its ordinal. Reordering the
     * constants keeps every code stable, but changing a number changes which constant fromInt
     * returns for it.
     */
    private final int value;

    SystemFunction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values(), which builds a new array on each call, and returns the first constant whose
     * code equals intValue. Codes are unique, so at most one constant matches. For example,
     * fromInt(3051) returns ShareApp, while fromInt(3052) returns null, so callers must handle
     * null.
     */
    public static SystemFunction fromInt(int intValue) {
        for (SystemFunction systemFunction : SystemFunction.values()) {
            if (systemFunction.getValue() == intValue) {
                return systemFunction;
            }
        }

        return null;
    }
}
