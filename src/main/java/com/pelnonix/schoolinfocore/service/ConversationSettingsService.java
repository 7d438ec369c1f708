/*
 * Fetches the current organization's conversation settings through the REST client, stores the raw
 * JSON in the content cache under that organization, and answers permission and time-frame
 * questions from the cached copy. Both fetch paths send the cached revision hash with the request.
 * A non-null response replaces the cache row and is parsed with Gson. A null response leaves the
 * cache untouched. getUserConversationPermissions and getConversationsTimeFrameResult never go to
 * the network, so they reflect whatever the last fetch stored for the organization that is current
 * at call time.
 */
package com.pelnonix.schoolinfocore.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelnonix.schoolinfocore.db.ContentRepository;
import com.pelnonix.schoolinfocore.event.conversation.SiteConversationSettingsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationPermissions;
import com.pelnonix.schoolinfocore.model.dto.v2.RoleConversationSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.SiteConversationSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.TimeFrameResult;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.ContentCache;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java9.util.stream.StreamSupport;

/**
 * Singleton scope, so every injection point shares one instance and one Gson.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ConversationSettingsService {

    @Bean
    protected ContentRepository contentRepository;
    @Bean
    protected ContentRestClient contentRestClient;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected NetworkCheckerService networkCheckerService;
    @Bean
    protected UserProfileService userProfileService;

    private final Gson gson = GsonProvider.getGson();

    /**
     * Runs on a background thread through the generated subclass, so the result reaches callers
     * only through the posted event and never as a return value.
     */
    @Background
    public void refreshConversationSettings() {
        SiteConversationSettings cached = getConversationSettingsFromCache();
        int orgId = organizationManager.getCurrentOrgId();
        // The hash of the cached copy is sent so the client can compare revisions; null is sent
        // when nothing is cached. A cached object is expected to carry a revision.
        String existingRevisionHash = cached != null ? cached.getRevision().getRevisionHash() : null;
        JsonElement json = contentRestClient.getConversationSettings(existingRevisionHash, orgId);

        if (json != null) {
            String jsonContent = json.toString();
            // The cache is written before the event is posted, so a subscriber that rereads the
            // cache sees the new copy.
            contentRepository.saveOrUpdateContentCache(ContentCacheType.CONVERSATION_SETTINGS, orgId, jsonContent);
            SiteConversationSettings settings = fromJson(jsonContent);
            Bus.post(new SiteConversationSettingsChangedEvent(settings));
        }
    }

    /**
     * Synchronous counterpart of the refresh: it does the network call on the caller's thread and
     * posts no event. It returns the fresh settings when the response is non-null, otherwise the
     * cached ones, which may be null.
     */
    public SiteConversationSettings getConversationSettings() {
        SiteConversationSettings cached = getConversationSettingsFromCache();
        int orgId = organizationManager.getCurrentOrgId();
        String existingRevisionHash = cached != null ? cached.getRevision().getRevisionHash() : null;
        JsonElement json = contentRestClient.getConversationSettings(existingRevisionHash, orgId);
        if (json != null) {
            cached = fromJson(json.toString());
            contentRepository.saveOrUpdateContentCache(ContentCacheType.CONVERSATION_SETTINGS, orgId, json.toString());
        }
        return cached;
    }

    /**
     * The cache id comes from the content type plus the current organization id, so switching
     * organizations changes which row is read. Returns null when no row exists or the row's JSON
     * is null.
     */
    public SiteConversationSettings getConversationSettingsFromCache() {
        String id = contentRepository.getFileName(ContentCacheType.CONVERSATION_SETTINGS, organizationManager.getCurrentOrgId());
        ContentCache cache = contentRepository.getContentCacheById(id);

        if (cache != null) {
            return fromJson(cache.getJson());
        }

        return null;
    }

    /**
     * Any missing piece (settings, role list, profile, role id for the current organization, or a
     * matching role entry) yields the no-permissions value instead of null.
     */
    public ConversationPermissions getUserConversationPermissions() {
        SiteConversationSettings settings = getConversationSettingsFromCache();

        if (settings == null || settings.getRoleSettings() == null) {
            return ConversationPermissions.getNoPermissions();
        }
        UserProfileModel profile = userProfileService.getUserProfile(false);
        if (profile == null) {
            return ConversationPermissions.getNoPermissions();
        }

        Integer orgRoleId = profile.getRoleId(organizationManager.getCurrentOrgId());
        if (orgRoleId == null) {
            return ConversationPermissions.getNoPermissions();
        }

        // Takes the first role entry whose role id equals the user's role id in the current
        // organization.
        RoleConversationSettings roleSettings = StreamSupport.stream(settings.getRoleSettings())
                .filter(s -> s.getRole().getId() == orgRoleId)
                .findFirst()
                .orElse(null);

        if (roleSettings == null) {
            return ConversationPermissions.getNoPermissions();
        }

        return new ConversationPermissions(roleSettings.isManager(), roleSettings.canCreatePublicConversations(), roleSettings.canCreateGroupConversations());
    }

    public TimeFrameResult getConversationsTimeFrameResult() {
        SiteConversationSettings settings = getConversationSettingsFromCache();

        if (settings != null && settings.getTimeFrame() != null) {
            return settings.getTimeFrame().calculateResult();
        }

        // Without cached settings or a time frame, the result is built with true and two nulls.
        return new TimeFrameResult(true, null, null);
    }

    /**
     * A null string gives null, which lets a cache row with no JSON read as "no settings".
     */
    private SiteConversationSettings fromJson(String json) {
        if (json == null) {
            return null;
        }

        return gson.fromJson(json, new TypeToken<SiteConversationSettings>() {
        }.getType());
    }

}
