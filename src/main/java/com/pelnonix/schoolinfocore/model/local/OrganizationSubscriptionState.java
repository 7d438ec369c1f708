/*
 * Mutable pair of an organization id and a flag telling whether subscribing for that organization
 * is completed. Both values are given to the constructor and can be replaced later through the
 * setters.
 */
package com.pelnonix.schoolinfocore.model.local;

public class OrganizationSubscriptionState {
    private int orgId;
    private boolean subscribeCompleted;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public boolean isSubscribeCompleted() {
        return subscribeCompleted;
    }

    public void setSubscribeCompleted(boolean subscribeCompleted) {
        this.subscribeCompleted = subscribeCompleted;
    }

    public OrganizationSubscriptionState(int orgId, boolean subscribeCompleted) {
        this.orgId = orgId;
        this.subscribeCompleted = subscribeCompleted;
    }
}
