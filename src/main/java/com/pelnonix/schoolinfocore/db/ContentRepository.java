/*
 * Stores and reads cached JSON responses as files, one per content type and organization, under a
 * ContentCache folder in the app cache. Each public method first builds a relative path with
 * getFileName. It then hands that path to FileUtils for an existence check, a write or a read, and
 * reads come back wrapped in ContentCache with the path as its id. Overloads without an
 * organization id ask OrganizationManager at call time, so they follow whichever organization is
 * current.
 */
package com.pelnonix.schoolinfocore.db;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.local.ContentCache;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ContentRepository {
    private static final String CONTENT_CACHE_ROOT = "ContentCache";
    @Bean
    protected OrganizationManager organizationManager;
    @RootContext
    protected Context context;

    @SuppressWarnings("SameParameterValue")
    public boolean hasContentCache(ContentCacheType contentCacheType, int organizationId) {
        final String fileName = getFileName(contentCacheType, organizationId);
        return FileUtils.existsCache(context, fileName);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean hasContentCache(ContentCacheType contentCacheType) {
        return hasContentCache(contentCacheType, organizationManager.getCurrentOrgId());
    }

    /**
     * Null or empty responses are dropped, so a failed or blank fetch never overwrites an existing
     * cache file.
     */
    public void saveOrUpdateContentCache(ContentCacheType contentCacheType, int organizationId, String jsonResponse) {
        if (StringUtils.isNullOrEmpty(jsonResponse))
            return;
        final String fileName = getFileName(contentCacheType, organizationId);
        FileUtils.writeToCacheFile(context, fileName, jsonResponse);
    }

    public void saveOrUpdateContentCache(ContentCacheType contentCacheType, String jsonResponse) {
        if (StringUtils.isNullOrEmpty(jsonResponse))
            return;
        final String fileName = getFileName(contentCacheType);
        FileUtils.writeToCacheFile(context, fileName, jsonResponse);
    }

    public ContentCache getContentCache(ContentCacheType contentCacheType, int organizationId) {
        final String fileName = getFileName(contentCacheType, organizationId);
        return getContentCacheById(fileName);
    }

    public ContentCache getContentCache(ContentCacheType contentCacheType) {
        final String fileName = getFileName(contentCacheType, organizationManager.getCurrentOrgId());
        return getContentCacheById(fileName);
    }

    /**
     * Takes the full relative path, not the id from getContentId. Returns null when
     * FileUtils.readCacheFile yields null, and otherwise wraps the path and content.
     */
    public ContentCache getContentCacheById(String fileName) {
        String content = FileUtils.readCacheFile(context, fileName);
        if (content == null) {
            return null;
        }
        return new ContentCache(fileName, content);
    }

    /**
     * Gives only the last path segment: a type string X and organization 12 give X12, while the
     * file itself lives at ContentCache/X/X12.
     */
    public String getContentId(ContentCacheType contentCacheType, int organizationId) {
        return contentCacheType.toString() + organizationId;
    }

    /**
     * Builds the same path as the two-argument overload would for the current organization id.
     */
    private String getFileName(ContentCacheType contentCacheType) {
        String cacheTypeString = contentCacheType.toString();
        return CONTENT_CACHE_ROOT + '/' + cacheTypeString + '/' + cacheTypeString + organizationManager.getCurrentOrgId();
    }

    public String getFileName(ContentCacheType contentCacheType, int organizationId) {
        String cacheTypeString = contentCacheType.toString();
        return CONTENT_CACHE_ROOT + '/' + cacheTypeString + '/' + cacheTypeString + organizationId;
    }
}
