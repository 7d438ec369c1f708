/*
 * Provides the signed-in user's profile, using the copy stored in preferences where possible and
 * the profile endpoint otherwise. getUserProfile and getLatestUserProfile fill the in-memory id
 * and name. getUserId and getUserName read that memory copy first and fall back to the stored
 * profile, and clearCurrentUserData empties it. refreshProfileData updates the stored profile in
 * the background and skips fetching within 60 minutes of its last successful refresh. Both profile
 * getters return null when no auth data is stored.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.network.ApiClient;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.joda.time.DateTime;
import org.joda.time.Minutes;

import retrofit2.Response;

@EBean
public class UserProfileService {
    @Bean
    protected ApiClient apiClient;

    @Bean
    protected PreferencesManager preferencesManager;

    private Integer currentUserId;
    private String currentUserName;

    private DateTime lastRefreshTimestamp;

    /**
     * A stored profile is returned directly, and fallbackOnCache then also starts a background
     * refresh. With no stored profile the fetch runs synchronously. Its result updates the
     * in-memory id and name but is not written to preferences, and a failure returns null.
     */
    public synchronized UserProfileModel getUserProfile(boolean fallbackOnCache) {
        if (preferencesManager.getAuthData() == null) {
            return null;
        }

        UserProfileModel result = preferencesManager.getProfileData();
        if (result != null) {
            if (fallbackOnCache) {
                refreshProfileData();
            }
        } else {
            try {
                Response<UserProfileModel> response = apiClient.instance().getProfileData().execute();

                if (response.isSuccessful()) {
                    UserProfileModel result2 = response.body();
                    result = result2;
                    currentUserId = result2.getUserId();
                    currentUserName = result2.getUserName();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Always asks the server first and saves a successful result. On failure it returns the stored
     * profile, which may be null. Blocks the calling thread.
     */
    public UserProfileModel getLatestUserProfile() {
        AuthData authData = preferencesManager.getAuthData();
        if (authData == null) {
            return null;
        }

        UserProfileModel result = null;
        try {
            Response<UserProfileModel> response = apiClient.instance().getProfileData().execute();
            if (response.isSuccessful()) {
                UserProfileModel result2 = response.body();
                result = result2;
                currentUserId = result2.getUserId();
                currentUserName = result2.getUserName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            preferencesManager.setProfileData(result);
            return result;
        }

        return preferencesManager.getProfileData();
    }

    /**
     * An in-memory id of zero or less counts as unset and is looked up again in the stored
     * profile; Integer.MIN_VALUE means no profile is known. Example: after clearCurrentUserData
     * with a stored profile of id 42, the next call returns 42 and keeps it in memory.
     */
    public int getUserId() {
        if (currentUserId != null && currentUserId > 0) {
            return currentUserId;
        }

        UserProfileModel result = preferencesManager.getProfileData();
        if (result != null) {
            currentUserId = result.getUserId();
            currentUserName = result.getUserName();
            return currentUserId;
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Refreshes the id as well, so the two in-memory fields come from the same stored profile.
     */
    public String getUserName() {
        if (currentUserName != null) {
            return currentUserName;
        }

        UserProfileModel result = preferencesManager.getProfileData();
        if (result != null) {
            currentUserId = result.getUserId();
            currentUserName = result.getUserName();
            return currentUserName;
        }

        return null;
    }

    /**
     * Clears only the memory copy. The stored profile stays, so getUserId and getUserName reload
     * from it on their next call.
     */
    public void clearCurrentUserData() {
        currentUserId = null;
        currentUserName = null;
    }

    /**
     * Example: after a successful refresh at 10:00, a call at 10:59 returns at once and a call at
     * 11:00 fetches again. Failed fetches leave the timestamp unchanged, so the next call tries
     * again.
     */
    @Background
    protected void refreshProfileData() {
        if (lastRefreshTimestamp != null) {
            if (Minutes.minutesBetween(lastRefreshTimestamp, DateTime.now()).isLessThan(Minutes.minutes(60))) {
                //already refreshed within the last hour, skip reloading
                return;
            }
        }

        UserProfileModel result = null;
        try {
            Response<UserProfileModel> response = apiClient.instance().getProfileData().execute();
            if (response.isSuccessful()) {
                lastRefreshTimestamp = DateTime.now();
                result = response.body();
                // Only the id is updated in memory here; the cached name keeps its earlier value.
                currentUserId = result.getUserId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            preferencesManager.setProfileData(result);
        }
    }
}
