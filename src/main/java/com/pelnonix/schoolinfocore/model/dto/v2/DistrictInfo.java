/*
 * Read-only district name and id, plus a flag that forces organization-level authentication. It
 * has getters only, so the fields default to null, zero and false.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class DistrictInfo {

    private String name;
    public String getName() {
        return name;
    }

    private int id;
    public int getId() {
        return id;
    }

    /**
     * If true, Organization Level Authentication will be forced
     */
    private boolean requireOrganizationLevelAuth;
    public boolean isRequireOrganizationLevelAuth() {
        return requireOrganizationLevelAuth;
    }

}
