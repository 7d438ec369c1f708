/*
 * Keeps the app's local state in shared preferences, through a generated accessor that
 * AndroidAnnotations injects. Flags, ids and plain strings are stored directly. Most other values
 * are stored as JSON strings written and parsed by one shared Gson instance. Per-organization data
 * is kept as a list or array keyed by organization id, and each update follows the same
 * read-modify-write cycle: read the JSON, parse it, find the entry for the id, then either change
 * it or append a new one, and write the whole collection back. Checked supply-list items are the
 * one exception and are stored as a comma-separated string.
 */
package com.pelnonix.schoolinfocore.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnonix.schoolinfocore.model.dto.HallPassReason;
import com.pelnonix.schoolinfocore.model.dto.HallPassStudent;
import com.pelnonix.schoolinfocore.model.dto.HallPassTeacher;
import com.pelnonix.schoolinfocore.model.dto.SponsorHitStatistics;
import com.pelnonix.schoolinfocore.model.dto.StudentIdCard;
import com.pelnonix.schoolinfocore.model.dto.reachmedia.RMAnnouncementsResponse;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.model.local.ContentTracker;
import com.pelnonix.schoolinfocore.model.local.DownloadedFile;
import com.pelnonix.schoolinfocore.model.local.LoginInfo;
import com.pelnonix.schoolinfocore.model.local.MyAlertsState;
import com.pelnonix.schoolinfocore.model.local.OrganizationEnabledCategories;
import com.pelnonix.schoolinfocore.model.local.OrganizationFirstStart;
import com.pelnonix.schoolinfocore.model.local.OrganizationHallPassReasons;
import com.pelnonix.schoolinfocore.model.local.OrganizationHallPassStudents;
import com.pelnonix.schoolinfocore.model.local.OrganizationHallPassTeachers;
import com.pelnonix.schoolinfocore.model.local.OrganizationPassword;
import com.pelnonix.schoolinfocore.model.local.OrganizationRole;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.model.local.SiaPreferences_;
import com.pelnonix.schoolinfocore.model.local.SponsorIndex;
import com.pelnonix.schoolinfocore.model.local.StudentIdCardStore;
import com.pelnonix.schoolinfocore.model.local.UrlCache;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.serialization.ListWrapper;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * AndroidAnnotations creates instances and fills the preferences field. Apart from the Gson
 * reference this object holds no state, so every getter reads the stored preference again on each
 * call.
 */
@EBean
public class PreferencesManager {

    /**
     * The generated accessor for shared preferences. Each method returns a field handle: getOr
     * returns the given fallback when the key is absent, get returns the field's declared default,
     * and put writes the value.
     */
    @Pref
    SiaPreferences_ preferences;
    /**
     * Every JSON read and write in this class goes through this one instance, so collections are
     * parsed back with the same settings they were written with.
     */
    private Gson gson = GsonProvider.getGson();

    public boolean isVideoTourCompleted() {
        // Falls back to false, so on a fresh install the tour counts as not completed until
        // setVideoTourCompleted(true) is called.
        return preferences.videoTourCompleted().getOr(false);
    }

    public void setVideoTourCompleted(boolean videoTourCompleted) {
        preferences.videoTourCompleted().put(videoTourCompleted);
    }

    /**
     * Appends without checking for duplicates, so marking org 5 twice stores [5,5]. This does not
     * change isImagePrefetchCompleted, which only tests contains.
     */
    public void imagePrefetchCompleted(int orgId) {
        List<Integer> ids = getImagePrefetchCompletedOrgIds();
        ids.add(orgId);
        preferences.imagePrefetchOrgIdsJson().put(gson.toJson(ids));
    }

    /**
     * Parses the whole stored list on every call and checks it for the boxed id.
     */
    public boolean isImagePrefetchCompleted(int orgId) {
        return getImagePrefetchCompletedOrgIds().contains(orgId);
    }

    /**
     * Returns a new mutable list when the value is absent or empty, and also when Gson returns
     * null, so callers can always add to the result.
     */
    private List<Integer> getImagePrefetchCompletedOrgIds() {
        String json = preferences.imagePrefetchOrgIdsJson().getOr(null);
        if (StringUtils.isNullOrEmpty(json)) {
            return new ArrayList<>();
        }

        // ListWrapper is the target type here, which makes Gson build a List whose elements are of
        // the class passed in.
        List<Integer> result = gson.fromJson(json, new ListWrapper(Integer.class));
        return result == null ? new ArrayList<Integer>() : result;
    }

    /**
     * Appends the version without deduplicating, then writes the whole list back.
     */
    public void addIgnoredAppVersion(String version) {
        List<String> ignoredVersions = getIgnoredAppVersions();
        ignoredVersions.add(version);
        preferences.ignoredAppVersionsJson().put(gson.toJson(ignoredVersions));
    }

    /**
     * Never returns null. An absent value, an empty string or a null parse result each give a new
     * empty ArrayList.
     */
    public List<String> getIgnoredAppVersions() {

        String json = preferences.ignoredAppVersionsJson().getOr(null);
        if (StringUtils.isNullOrEmpty(json)) {
            return new ArrayList<>();
        }
        List<String> result = gson.fromJson(json, new ListWrapper(String.class));
        return result == null ? new ArrayList<String>() : result;
    }

    /**
     * Adds sponsor stat to the queue.
     *
     * @param stat Sponsor stat.
     */
    public void addSponsorStat(SponsorHitStatistics stat) {
        // Re-reads the whole queue, appends one stat and writes the whole queue back, so stats
        // added earlier are kept until clearSponsorStats runs.
        List<SponsorHitStatistics> list = getSponsorStats();
        list.add(stat);
        preferences.sponsorStatJson().put(gson.toJson(list));
    }

    /**
     * Returns all sponsor stats from a queue.
     *
     * @return List of sponsor stats to report.
     */
    public List<SponsorHitStatistics> getSponsorStats() {
        // Absent, empty or null-parsed JSON gives an empty mutable queue, not null.
        String json = preferences.sponsorStatJson().getOr(null);
        if (StringUtils.isNullOrEmpty(json)) {
            return new ArrayList<>();
        }
        List<SponsorHitStatistics> result = gson.fromJson(json, new ListWrapper(SponsorHitStatistics.class));
        return result == null ? new ArrayList<SponsorHitStatistics>() : result;
    }

    /**
     * Clears saved sponsor statistics.
     */
    public void clearSponsorStats() {
        // Writes null instead of an empty JSON array. After this, getSponsorStats takes the
        // null-or-empty branch and returns an empty list.
        preferences.sponsorStatJson().put(null);

    }

    /**
     * Stores next sponsor index for organization, adding a new entry or updating the existing one.
     *
     * @param sponsorCount    Next sponsor index to store.
     * @param conversationOrg Organization id.
     */
    public void addOrUpdateCurrentSponsorIndex(int sponsorCount, int conversationOrg) {
        // Works on a freshly parsed list. Only the first entry whose org id matches is updated.
        List<SponsorIndex> status = getSponsorIndexes();

        SponsorIndex tmp = null;
        for (SponsorIndex ss : status) {
            if (ss.getOrgId() == conversationOrg) {
                tmp = ss;
                break;
            }
        }
        // Example: with stored [{next 2, org 3}], calling (4, 3) changes that entry's next index
        // to 4, while calling (1, 9) appends {next 1, org 9}.
        if (tmp == null) {
            status.add(new SponsorIndex(sponsorCount, conversationOrg));
        } else {
            tmp.setNextIndex(sponsorCount);
        }
        // tmp points to an element inside status, so the setNextIndex call above is already part
        // of the list serialized here.
        preferences.sponsorIndexJson().put(gson.toJson(status));
    }

    /**
     * Returns current sponsor index so it can be used and then updated with addOrUpdateCurrentSponsorIndex.
     *
     * @param conversationOrg Organization id.
     * @return Next sponsor index if specified organization exists in saved sponsor indexes, otherwise 0.
     */
    public int getCurrentSponsorIndex(int conversationOrg) {
        // Returns the first matching entry's next index. An organization with no saved entry gets
        // 0, so it starts from the first sponsor.
        for (SponsorIndex ss : getSponsorIndexes()) {

            if (ss.getOrgId() == conversationOrg) {
                return ss.getNextIndex();
            }
        }
        return 0;
    }

    /**
     * Returns list of saved sponsor indexes.
     *
     * @return List of sponsor indexes.
     */
    private List<SponsorIndex> getSponsorIndexes() {
        // Same fallback as the other list readers: absent or empty JSON, or a null parse, gives a
        // new mutable list.
        String json = preferences.sponsorIndexJson().getOr(null);
        if (StringUtils.isNullOrEmpty(json)) {
            return new ArrayList<>();
        }

        List<SponsorIndex> indexes = gson.fromJson(json, new ListWrapper(SponsorIndex.class));
        return indexes == null ? new ArrayList<SponsorIndex>() : indexes;
    }

    /**
     * An absent value gives an empty list. Otherwise the stored JSON is parsed as a list of UUIDs.
     */
    private List<UUID> getMutedConversationIds() {
        String target = preferences.mutedConversationIdListJson().getOr(null);
        return target == null ? new ArrayList<UUID>() : gson.fromJson(target, new ListWrapper(UUID.class));
    }

    /**
     * Marks specified conversation as "muted"
     *
     * @param conversationId  Conversation id to mute
     */
    public void muteConversation(UUID conversationId) {
        // Returning early keeps any conversation id from being stored more than once by this
        // method.
        if (isConversationMuted(conversationId)) {
            return;
        }

        // Parses the stored list a second time, because the mute check above only returned a
        // boolean.
        List<UUID> mutedConversationIds = getMutedConversationIds();
        mutedConversationIds.add(conversationId);
        preferences.mutedConversationIdListJson().put(gson.toJson(mutedConversationIds));
    }

    /**
     * Marks specified conversation as "unmuted"
     *
     * @param conversationId      Conversation id to unmute.
     */
    public void unmuteConversation(UUID conversationId) {
        List<UUID> mutedConversationIds = getMutedConversationIds();

        // Counts down from the size, so each index read stays in range after a removal shrinks the
        // list. remove(Object) drops the first equal element. Trace for [a, b, a] removing a: i=3
        // finds a and gives [b, a]; i=2 finds a and gives [b]; i=1 finds b. Every copy of the id
        // is gone.
        for (int i = mutedConversationIds.size(); i > 0; i--) {
            UUID uuid = mutedConversationIds.get(i - 1);
            if (uuid.equals(conversationId)) {
                mutedConversationIds.remove(uuid);
            }
        }
        // Writes the list back even when nothing matched, which leaves the stored content
        // unchanged.
        preferences.mutedConversationIdListJson().put(gson.toJson(mutedConversationIds));
    }

    /**
     * Check if conversation is muted
     *
     * @param conversationId  Conversation id to check.
     * @return True if conversation is muted
     */
    public boolean isConversationMuted(UUID conversationId) {
        List<UUID> mutedConversationIds = getMutedConversationIds();

        // Compares with UUID.equals, so two UUIDs match by value even when they are different
        // objects.
        for (UUID uuid : mutedConversationIds) {
            if (uuid.equals(conversationId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns list of recent emoji codes
     * @return List of recent emoji codes
     */
    public List<String> getRecentEmojis() {
        // Only an absent value falls back to an empty list. Otherwise the stored JSON is returned
        // as parsed, with its order kept.
        String json = preferences.recentEmojisJson().getOr(null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new ListWrapper(String.class));
    }

    /**
     * Updates list of recent emoji codes.
     * @param recentEmojis List of recent emoji codes.
     */
    public void setRecentEmojis(List<String> recentEmojis) {
        // A null argument is ignored, so this method cannot erase the stored list. Passing an
        // empty list stores "[]".
        if(recentEmojis == null){
            return;
        }
        preferences.recentEmojisJson().put(gson.toJson(recentEmojis));
    }

    /**
     * Returns list of integer IDs.
     *
     * @return List of integer IDs.
     */
    public List<Integer> getSelectedNearbySchoolIds() {
        // Starts with an empty list, which is returned when nothing has been stored.
        List<Integer> schoolIds = new ArrayList<>();
        String json = preferences.selectedNearbySchoolsJson().getOr(null);
        if (json == null) {
            // return empty list on null
            return schoolIds;
        }
        // The anonymous TypeToken subclass carries the generic type ArrayList<Integer> at runtime,
        // so Gson builds Integer elements and not doubles.
        return gson.fromJson(json, new TypeToken<ArrayList<Integer>>() {
        }.getType());
    }

    /**
     * Stores integer ID to list.
     *
     * @param nearbySchoolId ID for store.
     */
    public void addSelectedNearbySchoolId(Integer nearbySchoolId) {
        // When nothing is stored yet, the id is added to the new empty list created above.
        List<Integer> list = new ArrayList<>();
        String json = preferences.selectedNearbySchoolsJson().getOr(null);
        if (json != null) {
            list = gson.fromJson(json, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }
        // Deduplicates: adding 12 to a stored [12, 40] rewrites [12, 40] unchanged.
        if (!list.contains(nearbySchoolId)) {
            list.add(nearbySchoolId);
        }
        preferences.selectedNearbySchoolsJson().put(gson.toJson(list));
    }

    /**
     * Removes integer ID from list.
     *
     * @param nearbySchoolId ID for removal.
     */
    public void removeSelectedNearbySchoolId(Integer nearbySchoolId) {
        // With no stored list there is nothing to remove, so the method returns without writing.
        String json = preferences.selectedNearbySchoolsJson().getOr(null);
        if (json == null) {
            return;
        }
        List<Integer> list = gson.fromJson(json, new TypeToken<ArrayList<Integer>>() {
        }.getType());
        // The parameter is an Integer, so List.remove(Object) runs and removes the value. Removing
        // 40 from [12, 40] gives [12], not an index-based removal.
        list.remove(nearbySchoolId);
        preferences.selectedNearbySchoolsJson().put(gson.toJson(list));
    }

    /**
     * Store set of IDs that was read.
     *
     * @param set set of IDs that was read.
     */
    public void updateReadNewsItemIds(HashSet<Integer> set) {
        // A null set is ignored, so it cannot clear the stored ids.
        if (set == null) {
            return;
        }
        // The set is written as a JSON array. Its iteration order is not kept in any meaningful
        // way.
        preferences.readNewsitemIdListJson().put(gson.toJson(set));
    }

    /**
     * Returns set of read news item IDs.
     *
     * @return Set of read news item IDs.
     */
    public HashSet<Integer> getReadNewsItemIds() {
        String json = preferences.readNewsitemIdListJson().getOr(null);
        if (json == null) {
            return new HashSet<>();
        }
        // An absent value gives an empty set. Otherwise the array is parsed back into a HashSet of
        // Integers through a TypeToken.
        return gson.fromJson(json, new TypeToken<HashSet<Integer>>() {
        }.getType());
    }

    /**
     * Updates content tracker container.
     *
     * @param tracker ContentTracker object to write
     */
    public void updateContentTracker(ContentTracker tracker) {
        // A null tracker is ignored, and the previously stored tracker stays in place.
        if (tracker == null) {
            return;
        }
        // Replaces the whole stored tracker with this object's JSON.
        preferences.contentTrackerJson().put(gson.toJson(tracker));
    }

    /**
     * Returns content tracker container.
     *
     * @return Content tracker.
     */
    public ContentTracker getContentTracker() {
        // When nothing is stored, returns a newly constructed tracker, so callers never get null
        // from the absent case.
        String json = preferences.contentTrackerJson().getOr(null);
        if (json == null) {
            return new ContentTracker();
        }
        return gson.fromJson(json, ContentTracker.class);
    }

    /**
     * Currently used launcher activity alias.
     */
    public String getCurrentActivityAlias() {
        // Returns null when no alias has been stored.
        return preferences.currentActivityAlias().getOr(null);
    }

    public void setCurrentActivityAlias(String activityAlias) {
        preferences.currentActivityAlias().put(activityAlias);
    }

    public void setAppIconChangesDisabled(boolean disabled) {
        preferences.disableAppIconChanges().put(disabled);
    }

    public boolean isAppIconChangesDisabled() {
        // Falls back to false, so icon changes stay allowed until they are explicitly disabled.
        return preferences.disableAppIconChanges().getOr(false);
    }

    public boolean isSupplyListShoppingInfoLearned() {
        return preferences.supplyListShoppingInfoLearned().getOr(false);
    }

    public void setSupplyListShoppingInfoLearned(boolean learned) {
        preferences.supplyListShoppingInfoLearned().put(learned);
    }

    /**
     * Falls back to false until setPreloadCompleted(true) is stored.
     */
    public boolean isPreloadCompleted() {
        return preferences.preloadCompleted().getOr(false);
    }

    public void setPreloadCompleted(boolean completed) {
        preferences.preloadCompleted().put(completed);
    }

    /**
     * Falls back to false when the flag was never written.
     */
    public boolean isRestartedAfterAppSettingsChange() {
        return preferences.restartedAfterAppSettingsChanged().getOr(false);
    }

    public void setRestartedAfterAppSettingsChanged(boolean restarted) {
        preferences.restartedAfterAppSettingsChanged().put(restarted);
    }

    public void setLastLoginName(String lastLoginName) {
        preferences.lastLoginName().put(lastLoginName);
    }

    public String getLastLoginName() {
        // Falls back to an empty string, so callers get "" and not null when no name has been
        // saved.
        return preferences.lastLoginName().getOr("");
    }

    public void setOldFirebaseToken(String token) {
        preferences.oldFirebaseToken().put(token);
    }

    public String getOldFirebaseToken() {
        // Uses get(), so an absent key returns the field's declared default and not a fallback
        // chosen here.
        return preferences.oldFirebaseToken().get();
    }

    public void setCurrentFirebaseToken(String token) {
        preferences.currentFirebaseToken().put(token);
    }

    public String getCurrentFirebaseToken() {
        // Like the old token, an absent key returns the field's declared default.
        return preferences.currentFirebaseToken().get();
    }

    /**
     * Returns list of newsfeed category enabled for particular organization
     *
     * @param orgId organization id
     * @return List of enabled categories
     */
    public List<Integer> getEnabledNewsfeedCategories(int orgId) {
        // OrganizationEnabledCategories.fromJson turns the stored JSON into an array. A null array
        // means there are no per-organization entries yet.
        String json = preferences.enabledNewsfeedCategoriesListJson().getOr(null);
        OrganizationEnabledCategories[] enabledCategories = OrganizationEnabledCategories.fromJson(json);
        if (enabledCategories != null) {
            for (OrganizationEnabledCategories orgCat : enabledCategories) {
                if (orgCat.getOrgId() == orgId) {
                    // Returns the stored list for the first matching organization.
                    // enableNewsfeedCategory appends to this result and writes it back.
                    return orgCat.getCategoryIds();
                }
            }
        }

        // An organization with no entry gets an empty mutable list.
        return new ArrayList<>();
    }

    /**
     * Sets list of newsfeed category enabled for particular organization
     *
     * @param orgId organization id
     * @param ids   List of enabled categories
     */
    public void setEnabledNewsfeedCategories(int orgId, List<Integer> ids) {
        String json = preferences.enabledNewsfeedCategoriesListJson().getOr(null);
        OrganizationEnabledCategories[] enabledCategories = OrganizationEnabledCategories.fromJson(json);

        // The first write ever creates a one-element array for this organization.
        if (enabledCategories == null) {
            // Create new array with one element
            enabledCategories = new OrganizationEnabledCategories[1];
            OrganizationEnabledCategories orgCat = new OrganizationEnabledCategories();
            orgCat.setOrgId(orgId);
            orgCat.setCategoryIds(ids);
            enabledCategories[0] = orgCat;
        } else {
            boolean alreadyHasOrg = false;
            // Find organization with requested id and set list of categories
            for (OrganizationEnabledCategories cat : enabledCategories) {
                if (cat.getOrgId() == orgId) {
                    cat.setCategoryIds(ids);
                    alreadyHasOrg = true;
                }
            }

            // If there still no organization with requested id, create new one
            if (!alreadyHasOrg) {
                // Arrays cannot grow, so the entries are copied into a list, the new entry is
                // appended, and the list is turned back into an array.
                List<OrganizationEnabledCategories> list = new ArrayList<>();
                Collections.addAll(list, enabledCategories);

                OrganizationEnabledCategories orgCat = new OrganizationEnabledCategories();
                orgCat.setOrgId(orgId);
                orgCat.setCategoryIds(ids);

                list.add(orgCat);
                enabledCategories = list.toArray(new OrganizationEnabledCategories[0]);
            }
        }

        // Put results
        preferences.enabledNewsfeedCategoriesListJson().put(OrganizationEnabledCategories.toJson(enabledCategories));
    }

    /**
     * Enables newsfeed category for certain organization
     *
     * @param orgId organization id
     * @param id    category id to enable
     */
    public void enableNewsfeedCategory(int orgId, int id) {
        // Starts from this organization's current list, which is empty if the organization has no
        // entry.
        List<Integer> enabledCategories = getEnabledNewsfeedCategories(orgId);
        //If category is already enabled, then do nothing.
        for (int newsCategoryId : enabledCategories) {
            // The category is already present, so the method returns without writing anything.
            if (newsCategoryId == id) {
                return;
            }
        }

        // Example: with [1, 4] enabled, enabling 7 stores [1, 4, 7] for this organization, while
        // enabling 4 returned above.
        enabledCategories.add(id);
        setEnabledNewsfeedCategories(orgId, enabledCategories);
    }

    /**
     * Disables newsfeed category for certain organization
     *
     * @param orgId organization id
     * @param id    category id to disable
     */
    public void disableNewsfeedCategory(int orgId, int id) {
        // Builds a filtered copy instead of removing in place. Every occurrence of id is left out
        // of newList.
        List<Integer> enabledCategories = getEnabledNewsfeedCategories(orgId);
        List<Integer> newList = new ArrayList<>();

        for (int newsCategoryId : enabledCategories) {
            if (newsCategoryId != id) {
                newList.add(newsCategoryId);
            }
        }

        // Always writes, so disabling a category for an organization with no entry creates an
        // entry with an empty list.
        setEnabledNewsfeedCategories(orgId, newList);
    }

    public List<SavedOrganization> getSavedOrganizations() {
        String json = preferences.savedOrganizationsJson().getOr(null);
        SavedOrganization[] savedOrganizations = SavedOrganization.fromJson(json);
        // Arrays.asList is fixed-size, so it is wrapped in an ArrayList so that callers such as
        // addOrUpdateOrganization can add to and remove from the result.
        return savedOrganizations != null ? new ArrayList<>(Arrays.asList(savedOrganizations)) : new ArrayList<SavedOrganization>();
    }

    /**
     * Linear search through a fresh parse. Returns the first organization with this id, or null.
     */
    public SavedOrganization getSavedOrganization(int organizationId) {
        for (SavedOrganization so : getSavedOrganizations()) {
            if (so.getId() == organizationId) {
                return so;
            }
        }
        return null;
    }

    public void addOrUpdateOrganization(SavedOrganization org) {
        List<SavedOrganization> savedOrganizations = getSavedOrganizations();
        // Replaces a matching organization at its current index, which keeps the order of the
        // list.
        for (int i = 0; i < savedOrganizations.size(); i++) {
            if (savedOrganizations.get(i).getId() == org.getId()) {
                savedOrganizations.set(i, org);
                // toArray() with no arguments gives an Object array, which
                // SavedOrganization.toJson serializes. The method returns right away, so the
                // append below is skipped.
                preferences.savedOrganizationsJson().put(SavedOrganization.toJson(savedOrganizations.toArray()));
                return;
            }
        }

        // No saved organization had this id, so it is appended at the end.
        savedOrganizations.add(org);
        preferences.savedOrganizationsJson().put(SavedOrganization.toJson(savedOrganizations.toArray()));
    }

    public void removeSavedOrganization(int id) {
        List<SavedOrganization> savedOrganizations = getSavedOrganizations();
        // A boxed Integer is used so that null can mean no match was found.
        Integer index = null;
        for (int i = 0; i < savedOrganizations.size(); i++) {
            if (savedOrganizations.get(i).getId() == id) {
                index = i;
                break;
            }
        }

        if (index != null) {
            // The element is fetched first so that remove(Object) deletes that organization.
            // Passing the Integer index itself would also pick remove(Object), and it would look
            // for an Integer element, which the list does not contain.
            savedOrganizations.remove(savedOrganizations.get(index));
        }

        // Writes back even when the id was not found.
        preferences.savedOrganizationsJson().put(SavedOrganization.toJson(savedOrganizations.toArray()));
    }

    public int getCurrentPortalDistrictId() {
        // Falls back to 0 when no district has been stored.
        return preferences.currentDistrictId().getOr(0);
    }

    public void setCurrentPortalDistrictId(int orgId) {
        preferences.currentDistrictId().put(orgId);
    }

    /**
     * Store page index of home grid fragment.
     *
     * @param page page index
     */
    public void setCurrentHomeGridPage(int page) {
        preferences.currentHomeGridPage().put(page);
    }

    /**
     * Returns page index of home grid fragment.
     * @return page index
     */
    public int getCurrentHomeGridPage(){
        // Falls back to page 0, the first page, when no page was stored.
        return preferences.currentHomeGridPage().getOr(0);
    }

    /**
     * Returns -1 both when nothing is stored and when this organization has no role entry.
     */
    public int getCurrentRoleId(int organizationId) {
        String json = preferences.currentOrganizationRoleJson().getOr(null);
        if (json == null) {
            return -1;
        }
        // Parses the whole role list through a TypeToken so that the elements are OrganizationRole
        // objects.
        List<OrganizationRole> roles = gson.fromJson(json, new TypeToken<ArrayList<OrganizationRole>>() {
        }.getType());

        for (OrganizationRole role : roles) {
            if (role.getOrgId() == organizationId) {
                return role.getRoleId();
            }
        }

        return -1;
    }

    public void setCurrentRoleId(int organizationId, int roleId) {

        String json = preferences.currentOrganizationRoleJson().getOr(null);
        List<OrganizationRole> roles = new ArrayList<>();

        if (json != null) {
            roles = gson.fromJson(json, new TypeToken<ArrayList<OrganizationRole>>() {
            }.getType());
        }

        // Every entry with this org id has its role changed. A new entry is appended only if none
        // matched.
        boolean newRole = true;
        for (OrganizationRole role : roles) {
            if (role.getOrgId() == organizationId) {
                newRole = false;
                role.setRoleId(roleId);
            }
        }

        if (newRole) {
            roles.add(new OrganizationRole(organizationId, roleId));
        }

        // Writes the whole list back, including the entries for other organizations that were not
        // changed.
        preferences.currentOrganizationRoleJson().put(gson.toJson(roles));
    }

    public RMAnnouncementsResponse getReachMediaResponse() {
        // An empty string is treated the same as an absent value, and both give null.
        String json = preferences.reachMediaResponseJson().get();
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }

        return gson.fromJson(json, RMAnnouncementsResponse.class);
    }

    /**
     * A null response clears the stored value; anything else replaces it with its JSON.
     */
    public void setReachMediaResponse(RMAnnouncementsResponse response) {
        if (response == null) {
            preferences.reachMediaResponseJson().put(null);
        } else {
            preferences.reachMediaResponseJson().put(gson.toJson(response));
        }
    }

    /**
     * Gets organization password.
     *
     * @param organizationId Organization ID for password getter.
     * @return Password
     */
    public String getOrganizationPassword(int organizationId) {
        // Returns the password of the first entry for this organization, or null when there is
        // none.
        String json = preferences.organizationPasswordsJson().get();
        OrganizationPassword[] orgPasswords = OrganizationPassword.fromJson(json);
        if (orgPasswords != null) {
            for (OrganizationPassword orgPass : orgPasswords) {
                if (orgPass.getOrgId() == organizationId) {
                    return orgPass.getPassword();
                }
            }
        }

        return null;
    }

    /**
     * Sets password for specified organization.
     *
     * @param organizationId Organization ID.
     * @param userPassword   New user password.
     */
    public void setOrganizationPassword(int organizationId, String userPassword) {
        String json = preferences.organizationPasswordsJson().getOr(null);

        OrganizationPassword[] orgPasswords = OrganizationPassword.fromJson(json);
        // No stored passwords yet, so a new one-element array is created for this organization.
        if (orgPasswords == null) {
            // Create new array with one element
            orgPasswords = new OrganizationPassword[1];
            OrganizationPassword orgPassword = new OrganizationPassword();
            orgPassword.setOrgId(organizationId);
            orgPassword.setPassword(userPassword);
            orgPasswords[0] = orgPassword;
        } else {
            boolean orgFound = false;

            // Find organization with requested id and set password
            for (OrganizationPassword orgPass : orgPasswords) {
                if (orgPass.getOrgId() == organizationId) {
                    orgPass.setPassword(userPassword);
                    orgFound = true;
                }
            }

            // If there still no organization with requested id, create new one
            if (!orgFound) {
                // Copies the fixed-size array into a list, appends the new entry, and converts
                // back, just as setEnabledNewsfeedCategories does.
                List<OrganizationPassword> list = new ArrayList<>();
                Collections.addAll(list, orgPasswords);

                OrganizationPassword orgPassword = new OrganizationPassword();
                orgPassword.setOrgId(organizationId);
                orgPassword.setPassword(userPassword);

                list.add(orgPassword);
                orgPasswords = list.toArray(new OrganizationPassword[0]);
            }
        }

        // Put results
        preferences.organizationPasswordsJson().put(OrganizationPassword.toJson(orgPasswords));
    }

    /**
     * Returns last logged in organization.
     * Returns null if organization is not set.
     *
     * @return ID of last used organization
     */
    public Integer getLastOrganization() {
        // 0 is used as the "not set" value, so setLastOrganization(0) reads back as null.
        Integer id = preferences.lastOrganizationId().get();
        return id == 0 ? null : id;
    }

    /**
     * Sets last logged in organization.
     *
     * @param organizationId ID of last used organization.
     */
    public void setLastOrganization(int organizationId) {
        preferences.lastOrganizationId().put(organizationId);
    }

    /**
     * Removes last used organization.
     */
    public void clearLastOrganization() {
        preferences.lastOrganizationId().put(null);
    }

    /**
     * Returns student ID card for organization/
     *
     * @param organizationId ID of organization to obtain.
     * @return Student Id Card.
     */
    public StudentIdCard getStudentIdCard(int organizationId) {
        // Empty or absent JSON means no cards are stored, and the method returns null.
        String json = preferences.studentIdCardsJson().get();
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }

        List<StudentIdCardStore> list = gson.fromJson(json, new TypeToken<ArrayList<StudentIdCardStore>>() {
        }.getType());

        if (list == null) {
            return null;
        }

        // Returns the card of the first store entry whose org id matches, or null.
        for (StudentIdCardStore card : list) {
            if (card.getOrgId() == organizationId) {
                return card.getStudentIdCard();
            }
        }

        return null;
    }

    /**
     * Sets student ID card for organization.
     *
     * @param organizationId ID of organization to store Student ID Card.
     * @param card           Student ID Card to be stored.
     */
    public void setStudentIdCard(int organizationId, StudentIdCard card) {
        List<StudentIdCardStore> list;

        String json = preferences.studentIdCardsJson().get();
        boolean found = false;

        // When nothing is stored, the list is seeded with this organization's card. The loop below
        // then finds that entry and sets the same card again, so no second entry is added.
        if (StringUtils.isNullOrEmpty(json)) {
            list = new ArrayList<>();
            list.add(new StudentIdCardStore(organizationId, card));
        } else {
            list = gson.fromJson(json, new TypeToken<ArrayList<StudentIdCardStore>>() {}.getType());
        }

        // Stops at the first entry for this organization and replaces its card there.
        for (StudentIdCardStore item : list) {
            if (organizationId == item.getOrgId()) {
                item.setStudentIdCard(card);
                found = true;
                break;
            }
        }

        // Appends only when no entry matched, so each call adds at most one entry.
        if (!found) {
            list.add(new StudentIdCardStore(organizationId, card));
        }

        preferences.studentIdCardsJson().put(gson.toJson(list));
    }

    /**
     * Clears student ID card for organization
     *
     * @param organizationId ID of organization.
     */
    public void clearStudentIdCard(int organizationId) {
        // With nothing stored there is no card to clear, so the method returns without writing.
        String json = preferences.studentIdCardsJson().get();
        if (StringUtils.isNullOrEmpty(json)) {
            return;
        }

        StudentIdCardStore cardToRemove = null;
        List<StudentIdCardStore> list = gson.fromJson(json, new TypeToken<ArrayList<StudentIdCardStore>>() {}.getType());

        for (StudentIdCardStore card : list) {
            if (organizationId == card.getOrgId()) {
                cardToRemove = card;
                break;
            }
        }

        // Removes the first entry that matched. If the organization had no card, the list is
        // written back unchanged.
        if (cardToRemove != null)  {
            list.remove(cardToRemove);
        }

        preferences.studentIdCardsJson().put(gson.toJson(list));
    }

    public Integer getAssociatedStudentId() {
        // The stored value is read as a primitive int, and 0 stands for "no student", which is
        // returned as null.
        int id = preferences.associatedStudentId().get();
        return id == 0 ? null : id;
    }

    public void setAssociatedStudentId(int id) {
        preferences.associatedStudentId().put(id);
    }

    /**
     * Returns Google Translate Code for selected language.
     *
     * @return Google Translate Code for selected language
     */
    public String getSelectedLanguageGTranCode() {
        // Returns null when no language code has been stored.
        return preferences.selectedLanguageGTranCode().getOr(null);
    }

    /**
     * Stores Google Translate Code for selected language
     *
     * @param code Google Translate Code for language.
     */
    public void setSelectedLanguageGTranCode(String code) {
        preferences.selectedLanguageGTranCode().put(code);
    }

    public boolean isMyAssignmentsShowCalendarView() {
        // Uses get(), so an absent key yields the field's declared default.
        return preferences.myAssignmentsShowCalendarView().get();
    }

    public void setMyAssignmentsShowCalendarView(boolean myAssignmentsShowCalendarView) {
        preferences.myAssignmentsShowCalendarView().put(myAssignmentsShowCalendarView);
    }

    public boolean isEventListViewPreferred() {
        // Uses get(), so an absent key yields the field's declared default.
        return preferences.eventListPreferred().get();
    }

    public void setEventListViewPreferred(boolean eventListViewPreferred) {
        preferences.eventListPreferred().put(eventListViewPreferred);
    }

    /**
     * Returns true as soon as any organization has completed first start. Absent or empty JSON
     * gives false.
     */
    public boolean hasFirstStartCompletedOnce() {
        String firstStartsJson = preferences.organizationFirstStartsJson().get();
        if (StringUtils.isNullOrEmpty(firstStartsJson)) {
            return false;
        }

        // Parses straight into an array, since this method only reads and never appends.
        OrganizationFirstStart[] organizationFirstStarts = gson.fromJson(firstStartsJson, OrganizationFirstStart[].class);

        for (OrganizationFirstStart organizationFirstStart : organizationFirstStarts) {
            if (organizationFirstStart.isFirstStartCompleted()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Store set of preloaded Image IDs.
     *
     * @param map set of Image IDs that was loaded.
     */
    public void savePreloadedImageIds(HashSet<String> map) {
        // Replaces the whole stored set with the given one and does not merge.
        preferences.preloadedImageIdsJson().put(gson.toJson(map));
    }

    /**
     * Returns set of preloaded Image IDs.
     *
     * @return Set of preloaded Image IDs.
     */
    public HashSet<String> getPreloadedImageIds() {
        String json = preferences.preloadedImageIdsJson().get();
        // Absent or empty JSON gives a new empty set. Otherwise the JSON array is parsed into a
        // HashSet of Strings.
        return StringUtils.isNullOrEmpty(json) ? new HashSet<String>() :
                gson.fromJson(json, new TypeToken<HashSet<String>>(){}.getType());
    }

    /**
     * Get list of hall pass reasons for selected organization
     *
     * @param orgId Org ID to get reasons from
     * @return List of hall pass reasons for organization
     */
    public List<HallPassReason> getHallPassReasons(int orgId) {
        // Returns null, not an empty list, both when nothing is stored and when this organization
        // has no entry. An empty list is returned only if one was stored.
        String hallPassReasonsJson = preferences.hallPassReasonsJson().get();

        if (StringUtils.isNullOrEmpty(hallPassReasonsJson)) {
            return null;
        }

        List<OrganizationHallPassReasons> organizationHallPassReasons =
                gson.fromJson(hallPassReasonsJson, new TypeToken<ArrayList<OrganizationHallPassReasons>>(){}.getType());

        // Returns the reasons of the first entry whose org id matches.
        for (OrganizationHallPassReasons orgHallPassReasons : organizationHallPassReasons) {
            if (orgHallPassReasons.getOrgId() == orgId) {
                return orgHallPassReasons.getReasons();
            }
        }

        return null;
    }

    /**
     * Store organization hall pass reasons.
     *
     * @param orgId Org ID to set reasons to
     * @param reasons hall pass reasons list
     */
    public void setHallPassReasons(int orgId, List<HallPassReason> reasons) {
        // A null list is ignored, so this method cannot remove an organization's reasons.
        if (reasons == null) {
            return;
        }

        List<OrganizationHallPassReasons> organizationHallPassReasons = new ArrayList<>();

        String hallPassReasonsJson = preferences.hallPassReasonsJson().get();
        if (!StringUtils.isNullOrEmpty(hallPassReasonsJson)) {
            organizationHallPassReasons = gson.fromJson(hallPassReasonsJson,
                    new TypeToken<ArrayList<OrganizationHallPassReasons>>() {}.getType());
        }

        // Every entry for orgId gets the new list. A new entry is appended only when none matched.
        boolean isUpdated = false;
        // Update existing reasons in existing organizations
        for (OrganizationHallPassReasons hallPassReasons : organizationHallPassReasons) {
            if (hallPassReasons.getOrgId() == orgId) {
                hallPassReasons.setReasons(reasons);
                isUpdated = true;
            }
        }

        if (!isUpdated) {
            OrganizationHallPassReasons hallPassReasons = new OrganizationHallPassReasons();
            hallPassReasons.setReasons(reasons);
            hallPassReasons.setOrgId(orgId);
            organizationHallPassReasons.add(hallPassReasons);
        }

        // Writes back every organization's reasons, not only the one changed here.
        preferences.hallPassReasonsJson().put(gson.toJson(organizationHallPassReasons));
    }

    /**
     * Get list of hall pass students for selected organization
     *
     * @param orgId Org ID to get students from
     * @return List of hall pass students for organization
     */
    public List<HallPassStudent> getHallPassStudents(int orgId) {
        // Returns null when nothing is stored or when this organization has no entry, the same as
        // getHallPassReasons.
        String hallPassStudentsJson = preferences.hallPassStudentsJson().get();

        if (StringUtils.isNullOrEmpty(hallPassStudentsJson)) {
            return null;
        }

        List<OrganizationHallPassStudents> organizationHallPassStudents =
                gson.fromJson(hallPassStudentsJson, new TypeToken<ArrayList<OrganizationHallPassStudents>>(){}.getType());

        // Returns the students of the first entry whose org id matches.
        for (OrganizationHallPassStudents orgHallPassStudents : organizationHallPassStudents) {
            if (orgHallPassStudents.getOrgId() == orgId) {
                return orgHallPassStudents.getStudents();
            }
        }

        return null;
    }

    /**
     * Store organization hall pass students.
     *
     * @param orgId Org ID to set students to
     * @param students hall pass students list
     */
    public void setHallPassStudents(int orgId, List<HallPassStudent> students) {
        // A null list is ignored, and the stored students stay as they are.
        if (students == null) {
            return;
        }

        List<OrganizationHallPassStudents> organizationHallPassStudents = new ArrayList<>();

        String hallPassStudentsJson = preferences.hallPassStudentsJson().get();
        if (!StringUtils.isNullOrEmpty(hallPassStudentsJson)) {
            organizationHallPassStudents = gson.fromJson(hallPassStudentsJson,
                    new TypeToken<ArrayList<OrganizationHallPassStudents>>() {}.getType());
        }

        // Replaces the list on every matching entry, and appends a new entry only if none matched.
        boolean isUpdated = false;
        // Update existing students in existing organizations
        for (OrganizationHallPassStudents hallPassStudents : organizationHallPassStudents) {
            if (hallPassStudents.getOrgId() == orgId) {
                hallPassStudents.setStudents(students);
                isUpdated = true;
            }
        }

        if (!isUpdated) {
            OrganizationHallPassStudents hallPassStudents = new OrganizationHallPassStudents();
            hallPassStudents.setStudents(students);
            hallPassStudents.setOrgId(orgId);
            organizationHallPassStudents.add(hallPassStudents);
        }

        // Writes the whole per-organization collection back.
        preferences.hallPassStudentsJson().put(gson.toJson(organizationHallPassStudents));
    }

    /**
     * Get list of hall pass teachers for selected organization
     *
     * @param orgId Org ID to get teachers from
     * @return List of hall pass teachers for organization
     */
    public List<HallPassTeacher> getHallPassTeachers(int orgId) {
        // Returns null when nothing is stored or when this organization has no entry.
        String hallPassTeachersJson = preferences.hallPassTeachersJson().get();

        if (StringUtils.isNullOrEmpty(hallPassTeachersJson)) {
            return null;
        }

        List<OrganizationHallPassTeachers> organizationHallPassTeachers =
                gson.fromJson(hallPassTeachersJson, new TypeToken<ArrayList<OrganizationHallPassTeachers>>(){}.getType());

        // Returns the teachers of the first entry whose org id matches.
        for (OrganizationHallPassTeachers orgHallPassTeachers : organizationHallPassTeachers) {
            if (orgHallPassTeachers.getOrgId() == orgId) {
                return orgHallPassTeachers.getTeachers();
            }
        }

        return null;
    }

    /**
     * Store organization hall pass teachers/
     *
     * @param orgId Org ID to set teachers to
     * @param teachers hall pass teachers list
     */
    public void setHallPassTeachers(int orgId, List<HallPassTeacher> teachers) {
        // A null list is ignored, so the stored teachers are kept.
        if (teachers == null) {
            return;
        }
        List<OrganizationHallPassTeachers> organizationHallPassTeachers = new ArrayList<>();

        String hallPassTeachersJson = preferences.hallPassTeachersJson().get();
        if (!StringUtils.isNullOrEmpty(hallPassTeachersJson)) {
            organizationHallPassTeachers = gson.fromJson(hallPassTeachersJson,
                    new TypeToken<ArrayList<OrganizationHallPassTeachers>>() {}.getType());
        }

        // Updates every matching entry, and appends one new entry only when none matched.
        boolean isUpdated = false;
        // Update existing teachers in existing organizations
        for (OrganizationHallPassTeachers hallPassTeachers : organizationHallPassTeachers) {
            if (hallPassTeachers.getOrgId() == orgId) {
                hallPassTeachers.setTeachers(teachers);
                isUpdated = true;
            }
        }

        if (!isUpdated) {
            OrganizationHallPassTeachers hallPassTeachers = new OrganizationHallPassTeachers();
            hallPassTeachers.setTeachers(teachers);
            hallPassTeachers.setOrgId(orgId);
            organizationHallPassTeachers.add(hallPassTeachers);
        }

        // Writes back the full collection, including other organizations' teachers.
        preferences.hallPassTeachersJson().put(gson.toJson(organizationHallPassTeachers));
    }

    /**
     * False when nothing is stored or when this organization has no entry. Otherwise it returns
     * the flag of the first matching entry.
     */
    public boolean isFirstStartCompleted(int orgId) {
        String firstStartsJson = preferences.organizationFirstStartsJson().get();
        if (StringUtils.isNullOrEmpty(firstStartsJson)) {
            return false;
        }

        OrganizationFirstStart[] organizationFirstStarts = gson.fromJson(firstStartsJson, OrganizationFirstStart[].class);
        for (OrganizationFirstStart organizationFirstStart : organizationFirstStarts) {
            if (organizationFirstStart.getOrgId() == orgId) {
                return organizationFirstStart.isFirstStartCompleted();
            }
        }
        return false;
    }

    public void setFirstStartCompleted(int orgId, boolean isCompleted) {
        OrganizationFirstStart[] organizationFirstStarts;
        String firstStartsJson = preferences.organizationFirstStartsJson().get();
        // No stored states yet, so a one-element array is built for this organization.
        if (StringUtils.isNullOrEmpty(firstStartsJson)) {
            organizationFirstStarts = new OrganizationFirstStart[]{
                    new OrganizationFirstStart(orgId, isCompleted)
            };
        } else {
            organizationFirstStarts = gson.fromJson(firstStartsJson, OrganizationFirstStart[].class);
            boolean exists = false;
            // Unlike most updates in this class, this loop stops at the first match, so only that
            // entry changes.
            for (OrganizationFirstStart organizationFirstStart : organizationFirstStarts) {
                if (organizationFirstStart.getOrgId() == orgId) {
                    organizationFirstStart.setFirstStartCompleted(isCompleted);
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                // The capacity is set to length + 1 because exactly one element is appended to the
                // copied array.
                ArrayList<OrganizationFirstStart> orgsList = new ArrayList<>(organizationFirstStarts.length + 1);
                Collections.addAll(orgsList, organizationFirstStarts);
                orgsList.add(new OrganizationFirstStart(orgId, isCompleted));
                organizationFirstStarts = orgsList.toArray(new OrganizationFirstStart[0]);
            }
        }
        // The whole array, changed or grown, is serialized and stored.
        firstStartsJson = gson.toJson(organizationFirstStarts);
        preferences.organizationFirstStartsJson().put(firstStartsJson);
    }

    public AuthData getAuthData() {
        String json = preferences.authModelJson().get();
        // Absent or empty JSON gives null, not an empty AuthData.
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        } else {
            return gson.fromJson(json, AuthData.class);
        }
    }

    public void setAuthData(AuthData model) {
        // A null model is ignored. Use clearAuthData to remove the stored data.
        if (model == null) {
            return;
        }
        String json = gson.toJson(model);
        preferences.authModelJson().put(json);
    }

    public boolean hasAuthData() {
        AuthData authData = getAuthData();
        // Auth data only counts as present when it has a non-empty access token. An object without
        // a token gives false.
        return authData != null && !StringUtils.isNullOrEmpty(authData.getAccess_token());
    }

    public void clearAuthData() {
        // Also clears the profile, so profile data is never left behind after the auth data is
        // cleared.
        preferences.authModelJson().put(null);
        preferences.profileDataJson().put(null);
    }

    public void setProfileData(UserProfileModel profileModel) {
        // A null profile is ignored. Use clearProfileData to remove it.
        if (profileModel == null) {
            return;
        }
        String json = gson.toJson(profileModel);
        preferences.profileDataJson().put(json);
    }

    public UserProfileModel getProfileData() {
        String json = preferences.profileDataJson().get();
        // Absent or empty JSON gives null.
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        } else {
            return gson.fromJson(json, UserProfileModel.class);
        }
    }

    public void clearProfileData() {
        preferences.profileDataJson().put(null);
    }

    /**
     * Sets password used in login.
     *
     * @param password Password to save.
     */
    public void setLoginPassword(String password) {
        preferences.loginPassword().put(password);
    }

    /**
     * Retrieves login password.
     *
     * @return Saved password
     */
    public String getLoginPassword() {
        // Uses get(), so an absent key returns the field's declared default.
        return preferences.loginPassword().get();
    }

    /**
     * Removes password.
     */
    public void clearLoginPassword() {
        // Clears by writing an empty string and not null, so getLoginPassword then returns "".
        preferences.loginPassword().put("");
    }

    private ArrayList<LoginInfo> getLoginInfos() {
        // Absent or empty JSON gives a new empty list. The private helpers below build on this
        // reader.
        String json = preferences.loginInfosJson().get();
        if (StringUtils.isNullOrEmpty(json)) {
            return new ArrayList<>();
        } else {
            return gson.fromJson(json, new TypeToken<ArrayList<LoginInfo>>() {
            }.getType());
        }
    }

    private LoginInfo getLoginInfo(int orgId) {
        ArrayList<LoginInfo> list = getLoginInfos();
        // Returns the first entry for this organization, or null when there is none.
        for (LoginInfo item : list) {
            if (item.getOrgId() == orgId) {
                return item;
            }
        }
        return null;
    }

    private void addOrUpdateLoginInfo(LoginInfo loginInfo) {
        // A null argument is ignored, and nothing is written.
        if (loginInfo == null) {
            return;
        }
        ArrayList<LoginInfo> list;
        String json = preferences.loginInfosJson().get();
        if (StringUtils.isNullOrEmpty(json)) {
            list = new ArrayList<>();
            list.add(loginInfo);
        } else {
            list = gson.fromJson(json, new TypeToken<ArrayList<LoginInfo>>() {}.getType());
            LoginInfo existingInfo = null;
            // Keeps scanning, so if several entries share the org id, the last one is the one
            // replaced.
            for (LoginInfo item : list) {
                if (item.getOrgId() == loginInfo.getOrgId()) {
                    existingInfo = item;
                }
            }

            if (existingInfo == null) {
                list.add(loginInfo);
            } else {
                // Removes the old entry and appends the new one, so an updated organization moves
                // to the end of the list.
                list.remove(existingInfo);
                list.add(loginInfo);
            }
        }
        preferences.loginInfosJson().put(gson.toJson(list));
    }

    /**
     * Returns true if any organization has login flow completed. Returns false if user skipped all logins.
     *
     * @return True if login completed, false if all organizations was skipped or not initiated.
     */
    public boolean isAnyLoginCompleted() {
        // True if at least one organization has completed login. An empty list gives false.
        ArrayList<LoginInfo> list = getLoginInfos();
        for (LoginInfo info : list) {
            if (info.isLoginCompleted()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if user skipped any organization.
     *
     * @return True if login was skipped for any organization.
     */
    public boolean isAnyLoginSkipped() {
        // True if at least one organization's login was skipped.
        ArrayList<LoginInfo> list = getLoginInfos();
        for (LoginInfo info : list) {
            if (info.isLoginSkipped()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Indicates if login was completed for concrete organization.
     *
     * @return True if user logged in to organization.
     */
    public boolean isLoginCompleted(int orgId) {
        LoginInfo loginInfo = getLoginInfo(orgId);
        // An organization with no saved entry counts as not logged in.
        return loginInfo != null && loginInfo.isLoginCompleted();
    }

    /**
     * Indicates if user skipped login flow for concrete organization.
     *
     * @return True if user skipped login flow.
     */
    public boolean isLoginSkipped(int orgId) {
        LoginInfo loginInfo = getLoginInfo(orgId);
        // An organization with no saved entry counts as not skipped.
        return loginInfo != null && loginInfo.isLoginSkipped();
    }

    /**
     * Set whether user completed or skipped login.
     *
     * @param isCompleted True if user logged in.
     * @param isSkipped   True if user skipped login.
     */
    public void setLoginInfo(int orgId, boolean isCompleted, boolean isSkipped) {
        // Both flags are stored together in a new LoginInfo, which replaces any earlier entry for
        // this organization.
        addOrUpdateLoginInfo(new LoginInfo(orgId, isCompleted, isSkipped));
    }

    /**
     * Clear all saved login info
     */
    public void clearLoginInfos() {
        // Clears the entries for every organization. The readers then return an empty list again.
        preferences.loginInfosJson().put(null);
    }

    public MyAlertsState getMyAlertsState(int orgId) {
        // Absent or empty JSON gives null, and so does an organization without a state entry.
        String json = preferences.myAlertsStateJson().get();
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }

        MyAlertsState[] states = gson.fromJson(json, MyAlertsState[].class);
        for (MyAlertsState state : states) {
            if (state.getOrgId() == orgId) {
                return state;
            }
        }

        return null;
    }

    public boolean isMyAlertsEnabled(int orgId) {
        MyAlertsState state = getMyAlertsState(orgId);
        // With no state stored, alerts count as disabled.
        return state != null && state.isAlertsEnabled();
    }

    public void setMyAlertEnabled(int orgId, boolean bEnabled) {
        MyAlertsState[] myAlerts;
        String json = preferences.myAlertsStateJson().get();
        // No stored states yet, so a one-element array is built for this organization.
        if (StringUtils.isNullOrEmpty(json)) {
            myAlerts = new MyAlertsState[] {
                    new MyAlertsState(orgId, bEnabled)
            };
        } else {
            myAlerts = gson.fromJson(json, MyAlertsState[].class);
            boolean exists = false;
            // Stops at the first entry for this organization and changes only that one.
            for (MyAlertsState state : myAlerts) {
                if (state.getOrgId() == orgId) {
                    state.setAlertsEnabled(bEnabled);
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                // Capacity is length + 1 because exactly one new state is appended before
                // converting back to an array.
                ArrayList<MyAlertsState> states = new ArrayList<>(myAlerts.length + 1);
                Collections.addAll(states, myAlerts);
                states.add(new MyAlertsState(orgId, bEnabled));
                myAlerts = states.toArray(new MyAlertsState[0]);
            }
        }
        json = gson.toJson(myAlerts);
        preferences.myAlertsStateJson().put(json);
    }

    public boolean isHelpOverlayLearned() {
        // Falls back to false, so the overlay counts as not yet learned.
        return preferences.helpOverlayLearned().getOr(false);
    }

    public void setHelpOverlayLearned(boolean isLearned) {
        preferences.helpOverlayLearned().put(isLearned);
    }

    public boolean isMySchoolsHelpLearned() {
        // Falls back to false when never written.
        return preferences.mySchoolsHelpLearned().getOr(false);
    }

    public void setMySchoolsHelpLearned(boolean isLearned) {
        preferences.mySchoolsHelpLearned().put(isLearned);
    }

    public boolean isAgeConfirmed() {
        // Falls back to false, so age counts as unconfirmed until it is stored.
        return preferences.ageConfirmed().getOr(false);
    }

    public void setAgeConfirmed(boolean ageConfirmed) {
        preferences.ageConfirmed().put(ageConfirmed);
    }

    public void addDownloadedFile(DownloadedFile downloadedFile) {
        // A null file is ignored.
        if (downloadedFile == null) {
            return;
        }

        // The TypeToken keeps the generic element type, so Gson builds DownloadedFile objects.
        Type objectListType = new TypeToken<List<DownloadedFile>>() {}.getType();

        List<DownloadedFile> downloadedFiles;
        String json = preferences.downloadedFilesJson().get();
        if (StringUtils.isNullOrEmpty(json)) {
            downloadedFiles = new ArrayList<>();
        } else {
            downloadedFiles = gson.fromJson(json, objectListType);
        }

        // Appends without checking the URL, so the same URL can be stored more than once.
        downloadedFiles.add(downloadedFile);

        String newJson = gson.toJson(downloadedFiles);
        preferences.downloadedFilesJson().put(newJson);
    }

    public void removeDownloadedFile(String url) {
        // A null or empty URL is ignored.
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }

        String json = preferences.downloadedFilesJson().get();
        if (StringUtils.isNullOrEmpty(json)) {
            return;
        }

        Type objectListType = new TypeToken<List<DownloadedFile>>() {}.getType();
        List<DownloadedFile> downloadedFiles = gson.fromJson(json, objectListType);

        // The item comes from a separate parse inside getDownloadedFile, so contains and remove
        // compare it with this list's elements through DownloadedFile's equals. The store is only
        // rewritten when that check succeeds.
        DownloadedFile item = getDownloadedFile(url);
        if (item != null && downloadedFiles.contains(item)) {
            downloadedFiles.remove(item);
            String newJson = gson.toJson(downloadedFiles);
            preferences.downloadedFilesJson().put(newJson);
        }
    }

    public DownloadedFile getDownloadedFile(String url) {
        // A null or empty URL gives null without reading the store.
        if (StringUtils.isNullOrEmpty(url)) {
            return null;
        }

        String json = preferences.downloadedFilesJson().get();
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }

        Type objectListType = new TypeToken<List<DownloadedFile>>() {}.getType();
        List<DownloadedFile> downloadedFiles = gson.fromJson(json, objectListType);

        for (DownloadedFile file : downloadedFiles) {
            // Compares with contentEquals against each file's URL and returns the first match.
            if (url.contentEquals(file.getUrl())) {
                return file;
            }
        }

        return null;
    }

    public List<Integer> getCheckedSupplyListItems() {
        // Falls back to an empty string, so split always has a string to work on.
        String itemsComaSeparated = preferences.checkedSupplyListItemIdsComaSeparated().getOr("");

        String[] split = itemsComaSeparated.split(",");
        List<Integer> items = new ArrayList<>();
        if (split.length == 0) {
            return items;
        }

        // Splitting "" gives one empty element, not zero elements, so this check is what makes the
        // "nothing checked" case return an empty list.
        if ("".equals(split[0])) {
            return items;
        }

        for (String item : split) {
            // Each piece is parsed with Integer.valueOf. A non-numeric piece throws
            // NumberFormatException.
            items.add(Integer.valueOf(item));
        }

        return items;
    }

    private void setCheckedSupplyListItems(List<Integer> items) {

        // Builds "3,7," from [3, 7] and then drops the trailing comma below, so the stored value
        // is "3,7". An empty list stores "".
        StringBuilder builder = new StringBuilder();
        for (int item : items) {
            builder.append(item).append(",");
        }

        StringBuilder clean = builder.toString().endsWith(",") ?
                new StringBuilder(builder.substring(0, builder.length() - 1)) :
                builder;

        preferences.checkedSupplyListItemIdsComaSeparated().put(clean.toString());
    }

    public void checkSupplyListItem(int id, boolean check) {
        // Copies the parsed list before changing it.
        List<Integer> items = new ArrayList<>(getCheckedSupplyListItems());

        if (check) {
            boolean exists = false;
            // Checking only adds the id if it is not already present, so [3, 7] checked with 7
            // stays [3, 7].
            for (int item: items) {
                if (item == id) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                items.add(id);
            }
        } else {

            // Iterate over a copy to avoid concurrent modification
            for (int item : new ArrayList<>(items)) {
                if (item == id) {
                    // Integer.valueOf selects remove(Object), which removes the value and not an
                    // index. Every copy of the id is removed.
                    items.remove(Integer.valueOf(item));
                }
            }
        }

        // Always writes, whether the list changed or not.
        setCheckedSupplyListItems(items);
    }

    public void setReachUUID(String uuid) {
        preferences.reachUUID().put(uuid);
    }

    public String getReachUUID() {
        // Uses get(), so an absent key returns the field's declared default.
        return preferences.reachUUID().get();
    }

    public void clearReachUUID() {
        // Clears by writing an empty string, not null.
        preferences.reachUUID().put("");
    }

    public void setOrganizationSelectorTitle(String label) {
        preferences.orgSelectorTitle().put(label);
    }

    public String getOrganizationSelectorTitle() {
        // Returns null when no title has been stored.
        return preferences.orgSelectorTitle().getOr(null);
    }

    public void setOrganizationSelectorMenuTitle(String menuTitle) {
        preferences.orgSelectorMenuItemTitle().put(menuTitle);
    }

    public String getOrganizationSelectorMenuTitle() {
        // Returns null when no menu title has been stored.
        return preferences.orgSelectorMenuItemTitle().getOr(null);
    }

    public void setOrganizationSelectorMenuIcon(String menuIcon) {
        preferences.orgSelectorMenuItemIcon().put(menuIcon);
    }

    public String getOrganizationSelectorMenuIcon() {
        // Returns null when no menu icon has been stored.
        return preferences.orgSelectorMenuItemIcon().getOr(null);
    }

    public void markMicrositeCached(String url) {
        List<String> cachedUrls = getCachedMicrositeUrls();

        // Deduplicates, so each URL is listed at most once. The list is written back either way.
        if (!cachedUrls.contains(url)) {
            cachedUrls.add(url);
        }

        preferences.micrositeCacheJson().put(gson.toJson(cachedUrls));
    }

    public boolean isMicrositeCached(String url) {
        List<String> cachedUrls = getCachedMicrositeUrls();
        // Exact string comparison through List.contains.
        return cachedUrls.contains(url);
    }

    public List<String> getCachedMicrositeUrls() {
        String json = preferences.micrositeCacheJson().getOr(null);
        // Only an absent value falls back to an empty list. Otherwise the JSON is parsed as a list
        // of Strings.
        if (json == null) {
            return new ArrayList<>();
        }

        return gson.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public void addOrUpdateUrlCache(UrlCache urlCache) {
        // Entries need an original URL because it is the lookup key. An entry without one is
        // ignored.
        if (urlCache == null || urlCache.getOriginalUrl() == null) {
            return;
        }

        ArrayList<UrlCache> list;
        String json = preferences.urlCacheJson().getOr(null);
        if (StringUtils.isNullOrEmpty(json)) {
            list = new ArrayList<>();
            list.add(urlCache);
        } else {
            list = gson.fromJson(json, new TypeToken<ArrayList<UrlCache>>() {}.getType());
            UrlCache existingCache = null;
            for (UrlCache item : list) {
                // Keeps scanning, so if entries share an original URL, the last match is the one
                // replaced.
                if (item.getOriginalUrl().equals(urlCache.getOriginalUrl())) {
                    existingCache = item;
                }
            }

            if (existingCache == null) {
                list.add(urlCache);
            } else {
                // Removes the old entry and appends the new one, so an updated cache entry moves
                // to the end of the list.
                list.remove(existingCache);
                list.add(urlCache);
            }
        }
        preferences.urlCacheJson().put(gson.toJson(list));
    }

    public UrlCache getUrlCache(String url) {
        String json = preferences.urlCacheJson().get();
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }

        ArrayList<UrlCache> list = gson.fromJson(json, new TypeToken<ArrayList<UrlCache>>() {}.getType());

        // Returns the first entry whose original URL equals the argument, or null.
        for (UrlCache cache : list) {
            if (cache.getOriginalUrl().equals(url)) {
                return cache;
            }
        }

        return null;
    }

    public UrlCache getUrlCacheByResolvedUrl(String url){
        String json = preferences.urlCacheJson().get();
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }

        ArrayList<UrlCache> list = gson.fromJson(json, new TypeToken<ArrayList<UrlCache>>() {}.getType());

        for (UrlCache cache : list) {
            // Entries without a resolved URL are skipped. Otherwise the first entry whose resolved
            // URL equals the argument is returned.
            if (cache.getResolvedUrl() != null && cache.getResolvedUrl().equals(url)) {
                return cache;
            }
        }
        return null;
    }
}
