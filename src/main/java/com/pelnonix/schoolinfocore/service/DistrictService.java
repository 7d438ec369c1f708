/*
 * Keeps a copy of each district's setup model as a JSON file in the cache directory and serves it
 * from there. It goes to the server when no copy exists or a fresh one is requested. Every save
 * also writes the district id, selector titles and icon into preferences, which makes that
 * district the current one for apps that are not MULTI_SITE. refresh compares version hashes with
 * the cached copy and overwrites it, posting a DistrictSetupModelChangedEvent, only when the hash
 * has changed. Every model handed out passes through prepareModel, which flags the organizations
 * the user has saved.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.event.DistrictSetupModelChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.DistrictSetupModel;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.RootContext;

import retrofit2.Response;

/**
 * Service to manage and process platform district related items
 */
public class DistrictService {
    /**
     * Used as both the folder and the file prefix: district 42 is cached at
     * DistrictSetupModel/DistrictSetupModel42.
     */
    private static final String DISTRICT_SETUP_ROOT = "DistrictSetupModel";

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    @Bean
    protected ApiClient apiClient;

    @RootContext
    protected Context context;

    /**
     * Fetches synchronously, but the annotation runs this on a background thread when it is called
     * through the injected service.
     */
    @Background
    protected void refresh(int districtId) {
        Response<DistrictSetupModel> districtSetupResult;
        try {
            districtSetupResult = apiClient.instance().getDistrictSetupModel(districtId).execute();
            // A body without a district model is rejected because saving reads the district
            // model's id for the file name.
            if (!districtSetupResult.isSuccessful() || districtSetupResult.body() == null || districtSetupResult.body().getDistrictModel() == null) {
                return;
            }

            DistrictSetupModel updatedDistrictSetupModel = districtSetupResult.body();
            // Reads the disk copy with refresh set to false, so this lookup does not start another
            // refresh.
            DistrictSetupModel oldDistrictSetupModel = getDistrictSetupModelCache(districtId, false);

            // The cache is replaced only when both copies carry a hash and the hashes differ. Old
            // hash A with new hash B saves and posts the event. A missing old copy, or a null hash
            // on either side, leaves the disk untouched.
            if (updatedDistrictSetupModel != null &&
                    oldDistrictSetupModel != null &&
                    updatedDistrictSetupModel.getVersionHash() != null &&
                    oldDistrictSetupModel.getVersionHash() != null &&
                    !updatedDistrictSetupModel.getVersionHash().equals(oldDistrictSetupModel.getVersionHash())) {
                saveDistrictSetupModelCache(updatedDistrictSetupModel);
                DistrictSetupModelChangedEvent event = new DistrictSetupModelChangedEvent(updatedDistrictSetupModel);
                Bus.post(event);
            }
        } catch (Exception e) {
            // Network and parsing errors are printed and swallowed, and the cache stays as it was.
            e.printStackTrace();
        }
    }

    public void savePortalDistrictSetupModelCache(PortalAppModel portalAppModel) {
        if (portalAppModel == null) {
            return;
        }

        // Wraps a bare portal model in a setup model with fixed flags: quick setup is on, while
        // location search, organization-level auth and forced primary-site selection are off.
        DistrictSetupModel model = new DistrictSetupModel();
        model.setDistrictModel(portalAppModel);
        model.setEnableLocationBasedSearch(false);
        model.setEnableQuickSetup(true);
        model.setRequireOrganizationLevelAuth(false);
        model.setForcePrimarySiteSelection(false);

        updateDistrictPreferences(model);
        FileUtils.writeToCacheFile(context, getFileName(portalAppModel.getId()), GsonProvider.getGson().toJson(model));
    }

    /**
     * Update the cached on-disk DistrictSetupModel with the provided DistrictSetupModel
     *
     * @param districtSetupModel the new model with which to overwrite the current on-disk model
     */
    public void saveDistrictSetupModelCache(DistrictSetupModel districtSetupModel) {
        if (districtSetupModel == null) {
            return;
        }

        updateDistrictPreferences(districtSetupModel);
        // Expects a non-null district model, because its id names the file.
        FileUtils.writeToCacheFile(context, getFileName(districtSetupModel.getDistrictModel().getId()), GsonProvider.getGson().toJson(districtSetupModel));
    }

    public DistrictSetupModel getDistrictSetupModelCache(boolean refresh) {
        int districtId = getCurrentDistrictId();
        return getDistrictSetupModelCache(districtId, refresh);
    }

    private DistrictSetupModel getDistrictSetupModelCache(int districtId, boolean refresh) {
        if (districtId <= 0) {
            return null;
        }
        // With the background-dispatching service this refresh returns at once, so the read below
        // still sees the file as it was before the refresh.
        if (refresh) {
            refresh(districtId);
        }
        String json = FileUtils.readCacheFile(context, getFileName(districtId));
        DistrictSetupModel model = null;
        if (!StringUtils.isNullOrEmpty(json)) {
            model = GsonProvider.getGson().fromJson(json, DistrictSetupModel.class);
        }

        return prepareModel(model);
    }

    public DistrictSetupModel getDistrictSetupModel(boolean loadFromCache) {
        int districtId = getCurrentDistrictId();
        return getDistrictSetupModel(districtId, loadFromCache, false);
    }

    public DistrictSetupModel getDistrictSetupModel(boolean loadFromCache, boolean refresh) {
        int districtId = getCurrentDistrictId();
        return getDistrictSetupModel(districtId, loadFromCache, refresh);
    }

    /**
     * Returns the district specified by districtId, and caches the DistrictSetupModel for that district
     *
     * @param districtId the district to load
     * @param refresh    force this call to go out to the server for a fresh copy of the district setup;
     *                   if false and there is a local copy of the district, that copy is returned
     */
    public DistrictSetupModel getDistrictSetupModel(int districtId, boolean loadFromCache, boolean refresh) {
        if (districtId <= 0) {
            return null;
        }

        DistrictSetupModel model = null;
        String json = FileUtils.readCacheFile(context, getFileName(districtId));
        if (!StringUtils.isNullOrEmpty(json)) {
            model = GsonProvider.getGson().fromJson(json, DistrictSetupModel.class);
        }

        // A missing cache or a refresh request triggers a blocking fetch; if the fetch fails, the
        // cached copy is returned instead, which may be null. Example: with a cached copy,
        // loadFromCache true and refresh false, the cache is returned and a background refresh
        // starts. With loadFromCache false, the cache is returned with no network call.
        if (model == null || refresh) {
            Response<DistrictSetupModel> districtSetupResult;
            try {
                districtSetupResult = apiClient.instance().getDistrictSetupModel(districtId).execute();
                if (districtSetupResult.isSuccessful() && districtSetupResult.body() != null && districtSetupResult.body().getDistrictModel() != null) {
                    model = districtSetupResult.body();
                    saveDistrictSetupModelCache(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (loadFromCache) {
            refresh(districtId);
        }

        return prepareModel(model);
    }

    /**
     * Only ever sets the selected flag to true, so an organization flagged earlier stays flagged.
     * For organizations 3, 5 and 7 with only 5 saved, just 5 is marked. The district model and its
     * organization list must be non-null.
     */
    private DistrictSetupModel prepareModel(DistrictSetupModel model) {
        if (model == null) {
            return null;
        }
        PortalAppModel districtModel = model.getDistrictModel();
        List<SavedOrganization> savedOrganizations = preferencesManager.getSavedOrganizations();
        for (PortalAppModel organizationListModel : districtModel.getOrganizations()) {
            for (SavedOrganization savedOrganization : savedOrganizations) {
                if (organizationListModel.getId() == savedOrganization.getId()) {
                    organizationListModel.setSelected(true);
                    break;
                }
            }
        }

        return model;
    }

    private int getCurrentDistrictId() {
        // Multi-site apps take the district from the deployment's site id. Other apps use the id
        // last stored by updateDistrictPreferences.
        return deploymentConfiguration.getAppType() == AppType.MULTI_SITE ?
                deploymentConfiguration.getSiteId() :
                preferencesManager.getCurrentPortalDistrictId();
    }

    private void updateDistrictPreferences(DistrictSetupModel districtSetupModel) {
        preferencesManager.setCurrentPortalDistrictId(districtSetupModel.getDistrictModel().getId());
        preferencesManager.setOrganizationSelectorTitle(districtSetupModel.getDistrictModel().getOrgSelectorTitle());
        preferencesManager.setOrganizationSelectorMenuTitle(districtSetupModel.getDistrictModel().getOrgSelectorItemTitle());
        preferencesManager.setOrganizationSelectorMenuIcon(districtSetupModel.getDistrictModel().getOrgSelectorItemIcon());
    }

    private String getFileName(int districtId) {
        return DISTRICT_SETUP_ROOT + "/" + DISTRICT_SETUP_ROOT + districtId;
    }
}
