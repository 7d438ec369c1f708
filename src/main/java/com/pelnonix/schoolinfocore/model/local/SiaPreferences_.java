/*
 * Gives typed read and write access to one Android SharedPreferences file through the
 * AndroidAnnotations helper classes. The outer class opens the file once in its constructor and
 * hands out read fields, each tied to a fixed key and a default. edit() wraps the same
 * SharedPreferences in a nested editor whose fields write to those same keys. The reader and the
 * editor share nothing but that SharedPreferences instance, so a value written through the editor
 * is seen by the read fields once the write is stored. Each key string therefore appears twice,
 * once per side, and both copies must stay identical.
 */
package com.pelnonix.schoolinfocore.model.local;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Extends SharedPreferencesHelper, which keeps the SharedPreferences passed to super and supplies
 * stringField, booleanField and intField; each accessor below only names a key and its default.
 */
public final class SiaPreferences_
    extends SharedPreferencesHelper
{

    /**
     * The file name depends on the runtime class of the Context passed in, so an Application
     * context and an Activity context open different files and do not see each other's values
     * unless their class names match; callers need to pass the same kind of context every time.
     */
    public SiaPreferences_(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file. Example: package
        // "org.demo" with context class "org.demo.MainApp" opens "MainApp_SiaPreferences".
        super(context.getSharedPreferences(getLocalClassName(context)+"_SiaPreferences", 0));
    }

    /**
     * Returns a new editor over the same SharedPreferences on each call, so separate edit() calls
     * give separate editors that all write to this one file.
     */
    public SiaPreferences_.SiaPreferencesEditor_ edit() {
        return new SiaPreferences_.SiaPreferencesEditor_(getSharedPreferences());
    }

    /**
     * Strips the package prefix from the context's class name only when the class sits inside that
     * package; otherwise the full name is kept.
     */
    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        // All three checks are needed: the prefix must match, something must follow it, and the
        // next char must be a dot. Package "org.demo" with class "org.demofoo.X" passes the prefix
        // check but fails the dot check, so it keeps the full name.
        if ((className.startsWith(packageName)&&(className.length()>packageLen))&&(className.charAt(packageLen) == '.')) {
            // Skips the package and its dot: "org.demo.ui.Home" becomes "ui.Home", so subpackages
            // stay in the name.
            return className.substring((packageLen + 1));
        }
        // Reached for classes outside the package, such as an Application subclass from a library,
        // and also when the class name equals the package name exactly.
        return className;
    }

    /**
     * String fields read as the empty string when the key is missing, so callers cannot tell a
     * stored empty value from one that was never written.
     */
    public StringPrefField chatLog() {
        return stringField("chatLog", "");
    }

    /**
     * Boolean flags default to false, so every flag starts cleared in a new file.
     */
    public BooleanPrefField districtQuickSetupEnabled() {
        return booleanField("districtQuickSetupEnabled", false);
    }

    public BooleanPrefField videoTourCompleted() {
        return booleanField("videoTourCompleted", false);
    }

    /**
     * Keys ending in Json hold plain text; nothing here parses or validates it, so any parsing is
     * left to callers, which get the empty default when nothing was written.
     */
    public StringPrefField micrositeCacheJson() {
        return stringField("micrositeCacheJson", "");
    }

    public StringPrefField ignoredAppVersionsJson() {
        return stringField("ignoredAppVersionsJson", "");
    }

    public StringPrefField sponsorStatJson() {
        return stringField("sponsorStatJson", "");
    }

    public StringPrefField mutedConversationIdListJson() {
        return stringField("mutedConversationIdListJson", "");
    }

    public StringPrefField recentEmojisJson() {
        return stringField("recentEmojisJson", "");
    }

    public StringPrefField contentTrackerJson() {
        return stringField("contentTrackerJson", "");
    }

    public StringPrefField readNewsitemIdListJson() {
        return stringField("readNewsitemIdListJson", "");
    }

    public StringPrefField currentOrganizationRoleJson() {
        return stringField("currentOrganizationRoleJson", "");
    }

    public StringPrefField currentActivityAlias() {
        return stringField("currentActivityAlias", "");
    }

    public StringPrefField downloadedFilesJson() {
        return stringField("downloadedFilesJson", "");
    }

    public StringPrefField urlCacheJson() {
        return stringField("urlCacheJson", "");
    }

    public StringPrefField sponsorIndexJson() {
        return stringField("sponsorIndexJson", "");
    }

    public StringPrefField imagePrefetchOrgIdsJson() {
        return stringField("imagePrefetchOrgIdsJson", "");
    }

    /**
     * Int fields default to 0, so a stored id or page of 0 reads the same as an unset one.
     */
    public IntPrefField currentHomeGridPage() {
        return intField("currentHomeGridPage", 0);
    }

    public IntPrefField lastOrganizationId() {
        return intField("lastOrganizationId", 0);
    }

    public IntPrefField currentDistrictId() {
        return intField("currentDistrictId", 0);
    }

    public StringPrefField orgSelectorTitle() {
        return stringField("orgSelectorTitle", "");
    }

    public StringPrefField orgSelectorMenuItemTitle() {
        return stringField("orgSelectorMenuItemTitle", "");
    }

    public StringPrefField orgSelectorMenuItemIcon() {
        return stringField("orgSelectorMenuItemIcon", "");
    }

    public StringPrefField selectedNearbySchoolsJson() {
        return stringField("selectedNearbySchoolsJson", "");
    }

    public BooleanPrefField supplyListShoppingInfoLearned() {
        return booleanField("supplyListShoppingInfoLearned", false);
    }

    public BooleanPrefField preloadCompleted() {
        return booleanField("preloadCompleted", false);
    }

    public BooleanPrefField disableAppIconChanges() {
        return booleanField("disableAppIconChanges", false);
    }

    public BooleanPrefField restartedAfterAppSettingsChanged() {
        return booleanField("restartedAfterAppSettingsChanged", false);
    }

    public StringPrefField lastLoginName() {
        return stringField("lastLoginName", "");
    }

    public StringPrefField reachUUID() {
        return stringField("reachUUID", "");
    }

    /**
     * The old and current token live under two separate keys; nothing here moves a value from one
     * to the other, so any rotation between them happens in callers.
     */
    public StringPrefField oldFirebaseToken() {
        return stringField("oldFirebaseToken", "");
    }

    public StringPrefField currentFirebaseToken() {
        return stringField("currentFirebaseToken", "");
    }

    public StringPrefField loginPassword() {
        return stringField("loginPassword", "");
    }

    public StringPrefField enabledNewsfeedCategoriesListJson() {
        return stringField("enabledNewsfeedCategoriesListJson", "");
    }

    public StringPrefField savedOrganizationsJson() {
        return stringField("savedOrganizationsJson", "");
    }

    public StringPrefField preloadedImageIdsJson() {
        return stringField("preloadedImageIdsJson", "");
    }

    public StringPrefField hallPassTeachersJson() {
        return stringField("hallPassTeachersJson", "");
    }

    public StringPrefField hallPassStudentsJson() {
        return stringField("hallPassStudentsJson", "");
    }

    public StringPrefField hallPassReasonsJson() {
        return stringField("hallPassReasonsJson", "");
    }

    public IntPrefField associatedStudentId() {
        return intField("associatedStudentId", 0);
    }

    /**
     * Kept as a string rather than a number, so its format is whatever the writer chose; no date
     * parsing happens here.
     */
    public StringPrefField lastHallPassTimeStamp() {
        return stringField("lastHallPassTimeStamp", "");
    }

    public StringPrefField selectedLanguageGTranCode() {
        return stringField("selectedLanguageGTranCode", "");
    }

    public BooleanPrefField myAssignmentsShowCalendarView() {
        return booleanField("myAssignmentsShowCalendarView", false);
    }

    public BooleanPrefField eventListPreferred() {
        return booleanField("eventListPreferred", false);
    }

    public BooleanPrefField helpOverlayLearned() {
        return booleanField("helpOverlayLearned", false);
    }

    public BooleanPrefField mySchoolsHelpLearned() {
        return booleanField("mySchoolsHelpLearned", false);
    }

    /**
     * Defaults to false like the other flags, so it reads as unconfirmed until something writes
     * true.
     */
    public BooleanPrefField ageConfirmed() {
        return booleanField("ageConfirmed", false);
    }

    public StringPrefField appRolesJson() {
        return stringField("appRolesJson", "");
    }

    public StringPrefField authModelJson() {
        return stringField("authModelJson", "");
    }

    public StringPrefField loginInfosJson() {
        return stringField("loginInfosJson", "");
    }

    public StringPrefField profileDataJson() {
        return stringField("profileDataJson", "");
    }

    public StringPrefField organizationSubscriptionStateJson() {
        return stringField("organizationSubscriptionStateJson", "");
    }

    public StringPrefField organizationFirstStartsJson() {
        return stringField("organizationFirstStartsJson", "");
    }

    public StringPrefField organizationPasswordsJson() {
        return stringField("organizationPasswordsJson", "");
    }

    /**
     * The key keeps the spelling "Coma" because it is the stored key name; changing it in this
     * method or in the editor's twin would leave existing values unread.
     */
    public StringPrefField checkedSupplyListItemIdsComaSeparated() {
        return stringField("checkedSupplyListItemIdsComaSeparated", "");
    }

    public StringPrefField studentIdCardsJson() {
        return stringField("studentIdCardsJson", "");
    }

    public StringPrefField myAlertsStateJson() {
        return stringField("myAlertsStateJson", "");
    }

    public StringPrefField reachMediaResponseJson() {
        return stringField("reachMediaResponseJson", "");
    }

    /**
     * Write side of the same keys. Each method returns an editor field typed with this editor, so
     * setting one value returns the editor and further keys can be chained before the batch is
     * stored.
     */
    public static final class SiaPreferencesEditor_
        extends EditorHelper<SiaPreferences_.SiaPreferencesEditor_>
    {

        /**
         * Package-private, so code outside this package can reach an editor only through edit(),
         * which binds it to the same SharedPreferences the reader uses.
         */
        SiaPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Each editor method names the same key as its reader twin but gives no default, since
         * defaults matter only when reading; a typo in a key here would write to a key that no
         * reader looks at.
         */
        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> chatLog() {
            return stringField("chatLog");
        }

        public BooleanPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> districtQuickSetupEnabled() {
            return booleanField("districtQuickSetupEnabled");
        }

        public BooleanPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> videoTourCompleted() {
            return booleanField("videoTourCompleted");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> micrositeCacheJson() {
            return stringField("micrositeCacheJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> ignoredAppVersionsJson() {
            return stringField("ignoredAppVersionsJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> sponsorStatJson() {
            return stringField("sponsorStatJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> mutedConversationIdListJson() {
            return stringField("mutedConversationIdListJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> recentEmojisJson() {
            return stringField("recentEmojisJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> contentTrackerJson() {
            return stringField("contentTrackerJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> readNewsitemIdListJson() {
            return stringField("readNewsitemIdListJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> currentOrganizationRoleJson() {
            return stringField("currentOrganizationRoleJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> currentActivityAlias() {
            return stringField("currentActivityAlias");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> downloadedFilesJson() {
            return stringField("downloadedFilesJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> urlCacheJson() {
            return stringField("urlCacheJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> sponsorIndexJson() {
            return stringField("sponsorIndexJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> imagePrefetchOrgIdsJson() {
            return stringField("imagePrefetchOrgIdsJson");
        }

        /**
         * Must keep the same type as the reader: storing an int under a key read as a boolean
         * makes SharedPreferences throw ClassCastException on that read.
         */
        public IntPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> currentHomeGridPage() {
            return intField("currentHomeGridPage");
        }

        public IntPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> lastOrganizationId() {
            return intField("lastOrganizationId");
        }

        public IntPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> currentDistrictId() {
            return intField("currentDistrictId");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> orgSelectorTitle() {
            return stringField("orgSelectorTitle");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> orgSelectorMenuItemTitle() {
            return stringField("orgSelectorMenuItemTitle");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> orgSelectorMenuItemIcon() {
            return stringField("orgSelectorMenuItemIcon");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> selectedNearbySchoolsJson() {
            return stringField("selectedNearbySchoolsJson");
        }

        public BooleanPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> supplyListShoppingInfoLearned() {
            return booleanField("supplyListShoppingInfoLearned");
        }

        public BooleanPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> preloadCompleted() {
            return booleanField("preloadCompleted");
        }

        public BooleanPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> disableAppIconChanges() {
            return booleanField("disableAppIconChanges");
        }

        public BooleanPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> restartedAfterAppSettingsChanged() {
            return booleanField("restartedAfterAppSettingsChanged");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> lastLoginName() {
            return stringField("lastLoginName");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> reachUUID() {
            return stringField("reachUUID");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> oldFirebaseToken() {
            return stringField("oldFirebaseToken");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> currentFirebaseToken() {
            return stringField("currentFirebaseToken");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> loginPassword() {
            return stringField("loginPassword");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> enabledNewsfeedCategoriesListJson() {
            return stringField("enabledNewsfeedCategoriesListJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> savedOrganizationsJson() {
            return stringField("savedOrganizationsJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> preloadedImageIdsJson() {
            return stringField("preloadedImageIdsJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> hallPassTeachersJson() {
            return stringField("hallPassTeachersJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> hallPassStudentsJson() {
            return stringField("hallPassStudentsJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> hallPassReasonsJson() {
            return stringField("hallPassReasonsJson");
        }

        public IntPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> associatedStudentId() {
            return intField("associatedStudentId");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> lastHallPassTimeStamp() {
            return stringField("lastHallPassTimeStamp");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> selectedLanguageGTranCode() {
            return stringField("selectedLanguageGTranCode");
        }

        public BooleanPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> myAssignmentsShowCalendarView() {
            return booleanField("myAssignmentsShowCalendarView");
        }

        public BooleanPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> eventListPreferred() {
            return booleanField("eventListPreferred");
        }

        public BooleanPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> helpOverlayLearned() {
            return booleanField("helpOverlayLearned");
        }

        public BooleanPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> mySchoolsHelpLearned() {
            return booleanField("mySchoolsHelpLearned");
        }

        public BooleanPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> ageConfirmed() {
            return booleanField("ageConfirmed");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> appRolesJson() {
            return stringField("appRolesJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> authModelJson() {
            return stringField("authModelJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> loginInfosJson() {
            return stringField("loginInfosJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> profileDataJson() {
            return stringField("profileDataJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> organizationSubscriptionStateJson() {
            return stringField("organizationSubscriptionStateJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> organizationFirstStartsJson() {
            return stringField("organizationFirstStartsJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> organizationPasswordsJson() {
            return stringField("organizationPasswordsJson");
        }

        /**
         * The key is copied exactly from the reader, spelling included.
         */
        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> checkedSupplyListItemIdsComaSeparated() {
            return stringField("checkedSupplyListItemIdsComaSeparated");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> studentIdCardsJson() {
            return stringField("studentIdCardsJson");
        }

        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> myAlertsStateJson() {
            return stringField("myAlertsStateJson");
        }

        /**
         * Adding a preference means adding both a reader method above and an editor method here,
         * with an identical key string and a matching type.
         */
        public StringPrefEditorField<SiaPreferences_.SiaPreferencesEditor_> reachMediaResponseJson() {
            return stringField("reachMediaResponseJson");
        }

    }

}
