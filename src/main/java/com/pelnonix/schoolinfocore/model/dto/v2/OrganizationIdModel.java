/*
 * Wraps one boxed organization id that can be read here but has no setter.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class OrganizationIdModel {
    private Integer organizationId;

    public Integer getOrganizationId() {
        return organizationId;
    }
}
