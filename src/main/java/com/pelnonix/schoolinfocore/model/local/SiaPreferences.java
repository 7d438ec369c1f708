package com.pelnonix.schoolinfocore.model.local;

/**
 * Accessors for persisted settings; methods ending in Json return serialized JSON text that
 * callers must parse themselves.
 */
public interface SiaPreferences {

    /**
     * Item ids joined by commas into one string.
     */
    String checkedSupplyListItemIdsComaSeparated();


    /**
     * Kept as text, not a number, so any parsing is up to the caller.
     */
    String lastHallPassTimeStamp();

    String contentTrackerJson();

    String recentEmojisJson();

    String chatLog();

    /**
     * Selected language code for Google translation.
     */
    String selectedLanguageGTranCode();

    String micrositeCacheJson();

    String lastLoginName();

    String loginPassword();


    boolean ageConfirmed();

    /**
     * Stores the currently chosen district id.
     */
    int currentDistrictId();

    /**
     * Stores the organization role associated with the current district, as Json.
     */
    String currentOrganizationRoleJson();

    /**
     * Stores the current screen name.
     */
    String currentActivityAlias();

    /**
     * Primitive int, so a missing value cannot be null; how absence shows is up to the
     * implementation.
     */
    int associatedStudentId();

    /**
     * Stores the last selected organization id.
     */
    int lastOrganizationId();


    String appRolesJson();

    String readNewsitemIdListJson();

    boolean helpOverlayLearned();

    /**
     * JSON String
     */
    String mutedConversationIdListJson();

    /**
     * JSON String.
     */
    String enabledNewsfeedCategoriesListJson();

    String preloadedImageIdsJson();


    boolean eventListPreferred();

    String profileDataJson();

    boolean videoTourCompleted();

    String authModelJson();

    /**
     * Json
     */
    String hallPassReasonsJson();

    /**
     * Json
     */
    String hallPassStudentsJson();

    /**
     * Json
     */
    String hallPassTeachersJson();

    String orgSelectorTitle();

    String orgSelectorMenuItemTitle();

    String orgSelectorMenuItemIcon();

    String urlCacheJson();

    String ignoredAppVersionsJson();

    /**
     * Json
     */
    String downloadedFilesJson();

    /**
     * Json string array
     */
    String studentIdCardsJson();

    /**
     * Json String
     */
    String myAlertsStateJson();

    String sponsorIndexJson();

    String sponsorStatJson();

    /**
     * Whether "preload" is completed or not.
     */
    boolean preloadCompleted();

    /**
     * Previous and current tokens are stored separately, so both can be read after a token change.
     */
    String oldFirebaseToken();

    String currentFirebaseToken();

    /**
     * Json {@link java.util.List} of organization ids to prefetch images for.
     */
    String imagePrefetchOrgIdsJson();

    boolean myAssignmentsShowCalendarView();

    /**
     * Json media response used by reach.
     */
    String reachMediaResponseJson();

    /**
     * Uuid used by reach.
     */
    String reachUUID();

    boolean restartedAfterAppSettingsChanged();

    /**
     * Whether quick setup is enabled for the current district.
     */
    boolean districtQuickSetupEnabled();

    /**
     * Stores all organizations user has added to "School Selector".
     */
    String savedOrganizationsJson();

    /**
     * Stores the organizations "passwords" that belong to selected organizations.
     */
    String organizationPasswordsJson();

    /**
     * Stores the organizations "first starts".
     */
    String organizationFirstStartsJson();

    /**
     * Stores the organizations "subscription state".
     */
    String organizationSubscriptionStateJson();

    /**
     * Checks if supply list help info is shown or has been shown.
     */
    boolean supplyListShoppingInfoLearned();

    /**
     * Flag for disabling app icon changes.
     */
    boolean disableAppIconChanges();

    /**
     * Checks if school selector "help info" has been shown.
     */
    boolean mySchoolsHelpLearned();

    /**
     * Contains distance grouped app models, as Json.
     */
    String selectedNearbySchoolsJson();


}
