/*
 * Loads an organization's AppSettings from a local content cache and from the network, and keeps
 * the cache in step. Settings are stored as raw JSON under a name from ContentRepository and
 * parsed with the shared Gson. A network request sends the cached revision hash, and any non-null
 * reply overwrites the cached JSON. Reads that find a cache return the cached copy and refresh it
 * through refreshAppSettings. Reads without a cache fetch, save and return the network result. A
 * null orgId resolves to OrganizationManager's current organization.
 */
package com.pelnonix.schoolinfocore.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelnonix.schoolinfocore.db.ContentRepository;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.local.ContentCache;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;

public class AppSettingsService {
	protected ContentRepository contentRepository;
	protected ContentRestClient contentRestClient;
	protected OrganizationManager organizationManager;
	protected NetworkCheckerService networkCheckerService;
	private final Gson gson;

	public AppSettingsService() {
		gson = GsonProvider.getGson();
	}

	public AppSettings getAppSettingsFromNetwork() {
		// Passing no cache always takes the fetch-and-save path for the current organization. It
		// returns null when the client returns nothing.
		return getAppSettings(null, null);
	}

	public AppSettings getAppSettingsFromNetwork(int orgId) {
		return getAppSettings(null, orgId);
	}

	public boolean isAppSettingsInCache(int orgId) {
		final String fileName = contentRepository.getFileName(ContentCacheType.APP_SETTINGS, orgId);
		ContentCache appSettingsCache = contentRepository.getContentCacheById(fileName);

		return appSettingsCache != null;
	}

	public AppSettings getAppSettings(int orgId) {
		final String fileName = contentRepository.getFileName(ContentCacheType.APP_SETTINGS, orgId);
		ContentCache appSettingsCache = contentRepository.getContentCacheById(fileName);

		return getAppSettings(appSettingsCache, orgId);
	}

	public AppSettings getAppSettings() {
		// Unlike the orgId overloads, this finds the cache through getContentCache. The private
		// method then resolves the current organization again for the refresh.
		ContentCache appSettingsCache = contentRepository.getContentCache(ContentCacheType.APP_SETTINGS, organizationManager.getCurrentOrgId());

		return getAppSettings(appSettingsCache, null);
	}

	/**
	 * Reads the cache only and makes no network call. Returns null when nothing is cached.
	 */
	public AppSettings getAppSettingsFromCache(int orgId) {
		final String fileName = contentRepository.getFileName(ContentCacheType.APP_SETTINGS, orgId);
		ContentCache contentFromCache = contentRepository.getContentCacheById(fileName);

		if (contentFromCache != null) {
			return gson.fromJson(contentFromCache.getJson(), new TypeToken<AppSettings>() {}.getType());
		}
		return null;
	}

	public boolean hasNewAppSettings() {
		return hasNewAppSettings(null);
	}

	/**
	 * Returns true whenever the client sends content for the cached revision hash, after
	 * overwriting the cache with it. A missing cache sends a null hash.
	 */
	public boolean hasNewAppSettings(Integer orgId) {
		if(orgId == null) {
			orgId = organizationManager.getCurrentOrgId();
		}
		final String fileName = contentRepository.getFileName(ContentCacheType.APP_SETTINGS, orgId);
		ContentCache contentFromCache = contentRepository.getContentCacheById(fileName);

		String revisionHashFromCache = null;
		if(contentFromCache != null) {
			AppSettings appSettingsFromCache = gson.fromJson(contentFromCache.getJson(), new TypeToken<AppSettings>() {}.getType());
			// Assumes every cached settings object carries a revision.
			revisionHashFromCache = appSettingsFromCache.getRevision().getRevisionHash();
		}

		JsonElement appSettings = contentRestClient.getAppSettings(revisionHashFromCache, orgId);
		if(appSettings != null) {
			final AppSettings appSettingsFromService = gson.fromJson(appSettings, new TypeToken<AppSettings>() {}.getType());
			contentRepository.saveOrUpdateContentCache(ContentCacheType.APP_SETTINGS, orgId, appSettings.toString());
			return true;
		}

		return false;
	}

	/**
	 * Does the same exchange as hasNewAppSettings but returns settings: the network copy when one
	 * arrives, else the cached copy, else null. Unlike hasNewAppSettings, this does not replace a
	 * null orgId with the current organization.
	 */
	public AppSettings getLatestAppSettings(Integer orgId) {
		final String fileName = contentRepository.getFileName(ContentCacheType.APP_SETTINGS, orgId);
		ContentCache contentFromCache = contentRepository.getContentCacheById(fileName);

		String revisionHashFromCache = null;
		AppSettings appSettingsFromCache = null;
		if(contentFromCache != null) {
			appSettingsFromCache = gson.fromJson(contentFromCache.getJson(), new TypeToken<AppSettings>() {}.getType());
			revisionHashFromCache = appSettingsFromCache.getRevision().getRevisionHash();
		}

		JsonElement appSettings = contentRestClient.getAppSettings(revisionHashFromCache, orgId);
		if(appSettings != null) {
			appSettingsFromCache = gson.fromJson(appSettings, new TypeToken<AppSettings>() {}.getType());
			contentRepository.saveOrUpdateContentCache(ContentCacheType.APP_SETTINGS, orgId, appSettings.toString());
		}

		return appSettingsFromCache;
	}

	private AppSettings getAppSettings(ContentCache appSettingsCache, Integer orgId) {
		if (appSettingsCache != null) {
			AppSettings appSettings = gson.fromJson(appSettingsCache.getJson(), new TypeToken<AppSettings>() {}.getType());
			// The cached copy is returned without waiting for the refresh. In AppSettingsService_
			// the refresh runs in the background, so new content shows up only on a later read.
			refreshAppSettings(appSettings.getRevision().getRevisionHash(), orgId);
			return appSettings;
		} else {
			if(orgId == null) {
				orgId = organizationManager.getCurrentOrgId();
			}
			AppSettings appSettings = null;
			// No cache exists, so null is sent as the revision hash.
			final JsonElement appSettingsContent = contentRestClient.getAppSettings(null, orgId);
			if (appSettingsContent != null) {
				appSettings = gson.fromJson(appSettingsContent, new TypeToken<AppSettings>() {}.getType());
				contentRepository.saveOrUpdateContentCache(ContentCacheType.APP_SETTINGS, orgId, appSettingsContent.toString());
			}
			return appSettings;
		}
	}

	/**
	 * Writes only to the cache and gives the caller nothing back.
	 */
	protected void refreshAppSettings(String revisionHash, Integer orgId) {
		if(orgId == null) {
			orgId = organizationManager.getCurrentOrgId();
		}
		JsonElement appSettings = contentRestClient.getAppSettings(revisionHash, orgId);
		if (appSettings != null) {
			contentRepository.saveOrUpdateContentCache(ContentCacheType.APP_SETTINGS, orgId, appSettings.toString());
		}
	}
}
