/*
 * Mutable pair of an organization id and a flag telling whether its first start is completed. Both
 * values are given to the constructor and can be replaced later through the setters.
 */
package com.pelnonix.schoolinfocore.model.local;

public class OrganizationFirstStart {
    private int orgId;
    private boolean firstStartCompleted;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public boolean isFirstStartCompleted() {
        return firstStartCompleted;
    }

    public void setFirstStartCompleted(boolean firstStartCompleted) {
        this.firstStartCompleted = firstStartCompleted;
    }

    public OrganizationFirstStart(int orgId, boolean firstStartCompleted) {
        this.orgId = orgId;
        this.firstStartCompleted = firstStartCompleted;
    }
}
