/*
 * Expands a URL template by substituting the user UUID and the facility id from the app settings.
 * The UUID is created and stored the first time it is needed.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.UUID;

@EBean
public class ReachUrlService
{
    private static final String USER_UUID_PLACEHOLDER = "$USER_UUID$";
    private static final String FACILITY_ID_PLACEHOLDER = "$FACILITY_ID$";

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected OrganizationManager organizationManager;

    public String createReachUrl(String url)
    {
        // Null or empty input is returned unchanged, and no UUID is created for it.
        if (StringUtils.isNullOrEmpty(url))
            return url;

        // String.replace swaps every occurrence; for example, a template containing
        // a=$FACILITY_ID$ with facility 12 becomes a=12.
        String formattedUrl = url.replace(USER_UUID_PLACEHOLDER, getReachUUID());
        formattedUrl = formattedUrl.replace(FACILITY_ID_PLACEHOLDER, String.valueOf(getReachFacilityId()));
        return formattedUrl;
    }

    private String getReachUUID()
    {
        String reachUUID = preferencesManager.getReachUUID();
        if (StringUtils.isNullOrEmpty(reachUUID))
        {
            reachUUID = UUID.randomUUID().toString();
            preferencesManager.setReachUUID(reachUUID);
        }
        return reachUUID;
    }

    /**
     * Returns 0 when the app settings or their reach settings are missing.
     */
    private int getReachFacilityId()
    {
        if (organizationManager.getAppSettings() == null || organizationManager.getAppSettings().getReachSettings() == null)
            return 0;

        return organizationManager.getAppSettings().getReachSettings().getFacilityId();
    }
}
