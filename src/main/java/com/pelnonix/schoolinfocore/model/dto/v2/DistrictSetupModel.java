/*
 * Mutable setup options for a district: a primary organization id, flags for quick setup,
 * location-based search, forced primary site selection and organization-level authentication, a
 * PortalAppModel and a version hash. It has no logic of its own, and every field reads null or
 * false until it is set.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class DistrictSetupModel {

    /**
     * Boxed, so unlike a primitive id it can be null.
     */
    private Integer primaryOrgId;

    public Integer getPrimaryOrgId() {
        return primaryOrgId;
    }

    public void setPrimaryOrgId(Integer primaryOrgId) {
        this.primaryOrgId = primaryOrgId;
    }

    private boolean enableQuickSetup;

    public boolean isEnableQuickSetup() {
        return enableQuickSetup;
    }

    public void setEnableQuickSetup(boolean enableQuickSetup) {
        this.enableQuickSetup = enableQuickSetup;
    }

    private boolean enableLocationBasedSearch;

    public boolean isEnableLocationBasedSearch() {
        return enableLocationBasedSearch;
    }

    public void setEnableLocationBasedSearch(boolean enableLocationBasedSearch) {
        this.enableLocationBasedSearch = enableLocationBasedSearch;
    }

    private boolean forcePrimarySiteSelection;

    public boolean isForcePrimarySiteSelection() {
        return forcePrimarySiteSelection;
    }

    public void setForcePrimarySiteSelection(boolean forcePrimarySiteSelection) {
        this.forcePrimarySiteSelection = forcePrimarySiteSelection;
    }

    private boolean requireOrganizationLevelAuth;

    public boolean isRequireOrganizationLevelAuth() {
        return requireOrganizationLevelAuth;
    }

    public void setRequireOrganizationLevelAuth(boolean requireOrganizationLevelAuth) {
        this.requireOrganizationLevelAuth = requireOrganizationLevelAuth;
    }

    private PortalAppModel districtModel;

    public PortalAppModel getDistrictModel() {
        return districtModel;
    }

    public void setDistrictModel(PortalAppModel districtModel) {
        this.districtModel = districtModel;
    }

    /**
     * Hash string that the shown code only stores and returns.
     */
    private String versionHash;

    public String getVersionHash() {
        return versionHash;
    }

    public void setVersionHash(String versionHash) {
        this.versionHash = versionHash;
    }
}
