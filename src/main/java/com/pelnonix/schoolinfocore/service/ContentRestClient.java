/*
 * Fetches content sets for an organization from the API through Retrofit calls that execute
 * synchronously on the calling thread. The getters return the response body or null. checkContent
 * reports its outcome on the Bus instead: a changed set as ResourceSetChangedEvent, and a 304 as
 * ResourceSetNotChangedEvent. apiClient and organizationManager must be set before any call, and
 * the org id defaults to the organization manager's current one.
 */
package com.pelnonix.schoolinfocore.service;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.event.content.ResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.ResourceSetNotChangedEvent;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.ApiClientInterface;

import java.io.IOException;

import retrofit2.Response;

public class ContentRestClient {

    private static final String TAG = "ContentRestClient";

    protected ApiClient apiClient;
    protected OrganizationManager organizationManager;

    public JsonObject getAppSettings(String revision, Integer orgId) {
        return getContent(revision, orgId, ContentCacheType.APP_SETTINGS);
    }

    /**
     * Returns null when the API client has no instance, when the response is not successful, or
     * when any exception is thrown; forceRefresh is always false here.
     */
    private JsonObject getContent(String revisionId, Integer orgId, ContentCacheType contentCacheType) {
        JsonObject result = null;
        revisionId = revisionId != null ? revisionId : "";
        // A null orgId falls back to the current organization, e.g. getAppSettings(null, null)
        // requests APP_SETTINGS for the current org with an empty revision id.
        orgId = orgId != null ? orgId : organizationManager.getCurrentOrgId();
        try {

            ApiClientInterface instance = apiClient.instance();
            if (instance == null) return null;
            Response<JsonObject> response =
                instance.getContent(orgId, contentCacheType.toString(), revisionId, false)
                    .execute();
            if (response.isSuccessful()) result = response.body();
        } catch (Exception ignore) {
        }
        return result;
    }

    public JsonObject getConversationSettings(String revision, Integer orgId) {
        return getContent(revision, orgId, ContentCacheType.CONVERSATION_SETTINGS);
    }

    public JsonObject getVideoTour(String revision, Integer orgId) {
        return getContent(revision, orgId, ContentCacheType.VIDEO_TOUR);
    }

    public void checkContent(String revisionId, ContentCacheType contentCacheType, boolean forceRefresh) {
        checkContentInternal(revisionId, contentCacheType, forceRefresh);
    }

    private void checkContentInternal(String revisionId, ContentCacheType contentCacheType, boolean forceRefresh) {
        JsonObject result = null;
        revisionId = revisionId != null ? revisionId : "";
        int orgId = organizationManager.getCurrentOrgId();

        try {
            Response<JsonObject> response =
                apiClient.instance()
                    .getContent(orgId, contentCacheType.toString(), revisionId, forceRefresh)
                    .execute();
            if (response.isSuccessful()) result = response.body();
            else if (response.code() == 304) Bus.post(new ResourceSetNotChangedEvent(contentCacheType));

        } catch (IOException ioe) {
            Log.e(TAG, "IOError: " + contentCacheType, ioe);
        } catch (Exception e) {
            Log.e(TAG, "Error: " + contentCacheType, e);
        }

        // Posting happens after the try, so a successful response with a null body, or any caught
        // error, leaves result null and posts no event.
        if (result != null) Bus.post(new ResourceSetChangedEvent(result, contentCacheType));

    }

    public JsonObject getContent(String revisionId, ContentCacheType contentCacheType, boolean forceRefresh) {

        return getContent(organizationManager.getCurrentOrgId(), revisionId, contentCacheType, forceRefresh);

    }

    /**
     * Any exception, including one raised when the client instance is null, is swallowed and
     * yields null.
     */
    public JsonObject getContent(int orgId, String revisionId, ContentCacheType contentCacheType, boolean forceRefresh) {
        JsonObject result = null;
        revisionId = revisionId != null ? revisionId : "";
        try {

            Response<JsonObject> response =
                apiClient.instance().getContent(orgId, contentCacheType.toString(), revisionId, forceRefresh)
                    .execute();
            if (response.isSuccessful()) result = response.body();
        } catch (Exception ignore) {
        }
        return result;
    }

}
