/*
 * Turns stored file references into absolute URLs. The instance method takes its base from the
 * organization's CDN URL, then the deployment base URL, then ApiClient.CURRENT_BASE_URL. It adds
 * "api/files/" unless the CDN URL was used, appends a bare UUID to that base, and joins any other
 * path with it. Static helpers join paths onto an explicit base, pass lowercase http and https
 * URLs through unchanged, and recognise URLs on the known portal hosts.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.configuration.Tenant;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UUIDValidator;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class UrlService {
    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    private static final String DEFAULT_URL = "admin.portal-main.example";
    private static final String CANADA_URL = "regional-portal.example";

    public String getFileResourceUrl(String relativePath) {
        if (StringUtils.isNullOrEmpty(relativePath)) {
            return relativePath;
        }

        String baseUrl = getFileBaseUrl();
        if (UUIDValidator.isValid(relativePath)) {
            return baseUrl + relativePath;
        } else {
            if (baseUrl.endsWith("api/files/") && relativePath.toLowerCase().startsWith("api/files/")) {
                relativePath = relativePath.substring("api/files/".length());
            }
            return getAbsoluteUrl(baseUrl, relativePath);

        }
    }

    private String getFileBaseUrl() {
        // Stays false both when there are no app settings and when the CDN URL is empty, so either
        // case gets the "api/files/" suffix.
        boolean cdnBaseUrlDefined = false;
        String baseUrl = null;
        if (organizationManager.getAppSettings() != null) {
            cdnBaseUrlDefined = !StringUtils.isNullOrEmpty(baseUrl = organizationManager.getAppSettings().getCdnBaseUrl());
        }

        if (StringUtils.isNullOrEmpty(baseUrl)) {
            baseUrl = deploymentConfiguration.getBaseUrl();
        }

        if (StringUtils.isNullOrEmpty(baseUrl)) {
            baseUrl = ApiClient.CURRENT_BASE_URL;
        }

        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        if (!cdnBaseUrlDefined) {
            baseUrl += "api/files/";
        }

        return baseUrl;
    }

    /**
     * For the "schoolinfoapp" tenant, portal files resolve against one of two fixed hosts chosen
     * by canada; other tenants use the organization-based base.
     */
    public String getPortalAppFileResourceUrl(String url, boolean canada) {
        if (Tenant.getCurrentTenantName().equals("schoolinfoapp")) {
            return canada ? getFileResourceUrl("https://www." + CANADA_URL, url) : getFileResourceUrl("https://" + DEFAULT_URL, url);
        } else {
            return getFileResourceUrl(url);
        }
    }

    public static String getFileResourceUrl(String baseUrl, String relativePath) {
        if (StringUtils.isNullOrEmpty(relativePath)) {
            return relativePath;
        }

        String lowerCaseRelative = relativePath.toLowerCase();
        if (lowerCaseRelative.startsWith("http://") || lowerCaseRelative.startsWith("https://")) {
            return getAbsoluteUrl(relativePath);
        }

        if (lowerCaseRelative.startsWith("fileresource/downloadfile") || lowerCaseRelative.startsWith("api/files")) {
            //This means that client passes full path
            return getAbsoluteUrl(baseUrl, relativePath);
        } else {
            return getAbsoluteUrl(baseUrl, "api/files/") + relativePath;
        }
    }

    public static String getAbsoluteUrl(String relativePath) {
        return getAbsoluteUrl(ApiClient.CURRENT_BASE_URL, relativePath);
    }

    /**
     * A null relativePath gives null, and baseUrl must be non-null. A "/" is inserted only when
     * baseUrl does not already end with one.
     */
    public static String getAbsoluteUrl(String baseUrl, String relativePath) {
        if (relativePath == null) {
            return null;
        }

        if (relativePath.startsWith("http://") || relativePath.startsWith("https://")) {
            return relativePath;
        }

        if (baseUrl.endsWith("/")) {
            return baseUrl + relativePath;
        } else {
            return baseUrl + "/" + relativePath;
        }
    }

    /**
     * True for URLs on the current API base or containing either fixed portal host; null gives
     * false.
     */
    public static boolean isSiaUrl(String imageUrl) {
        return imageUrl != null && (imageUrl.startsWith(ApiClient.CURRENT_BASE_URL) || imageUrl.contains(DEFAULT_URL) || imageUrl.contains(CANADA_URL));
    }
}
