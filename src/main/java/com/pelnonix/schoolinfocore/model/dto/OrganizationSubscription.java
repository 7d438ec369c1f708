/*
 * Badge count for one organization, keyed by organization id.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class OrganizationSubscription {

    private int organizationId;
    private int badgeCount;

    public int getOrganizationId() {
        return organizationId;
    }

    public int getBadgeCount() {
        return badgeCount;
    }
}
