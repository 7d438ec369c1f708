/*
 * Records one organization's id, icon URL and name in preferences the first time it is asked for.
 * When the details are not already stored, it looks them up in the district's organization list
 * from the server.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.dto.DistrictOrganizationListItem;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;

import retrofit2.Response;

public class DistrictSavedOrganizationService {

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    /**
     * The annotation moves the call off the caller's thread, and the network request below is also
     * asynchronous. The entry may therefore appear in preferences some time after this returns.
     */
    @Background
    public void setSavedOrganization(final int organizationId) {
        SavedOrganization savedOrganization = preferencesManager.getSavedOrganization(organizationId);
        // An organization that is already saved is left untouched, so repeated calls make no
        // network request.
        if(savedOrganization != null) {
            return;
        }

        apiClient.instance().getDistrictOrganizations(deploymentConfiguration.getSiteId()).enqueue(new SimpleCallback<List<DistrictOrganizationListItem>>() {
            @Override
            public void success(Response<List<DistrictOrganizationListItem>> response) {
                List<DistrictOrganizationListItem> organizations = response.body();
                // A missing or empty body stores nothing, and so does an id that is absent from
                // the list.
                if(organizations == null || organizations.size() == 0) {
                    return;
                }
                for(DistrictOrganizationListItem organization : organizations) {
                    if(organization.getId() == organizationId) {
                        SavedOrganization savedOrganization = new SavedOrganization();
                        savedOrganization.setId(organizationId);
                        savedOrganization.setIconUrl(organization.getIconUrl());
                        savedOrganization.setName(organization.getName());
                        preferencesManager.addOrUpdateOrganization(savedOrganization);
                        // The loop stops at the first match, so a duplicate id later in the list
                        // is ignored.
                        return;
                    }
                }
            }

            // Request failures are dropped, and the organization stays unsaved.
            @Override
            public void error(Response<?> response, String message, Throwable error) {
                // we do not handle anything here
            }
        });
    }
}
