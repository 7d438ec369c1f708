/*
 * Identifies a resource by its organization id, a ResourceType and its own id. The constructor
 * sets all three and getters read them.
 */
package com.pelnonix.schoolinfocore.model.local;

public class Resource {

    private int organizationId;
    private ResourceType resourceType;
    private int id;

    public Resource(int organizationId, ResourceType resourceType, int id) {
        this.organizationId = organizationId;
        this.resourceType = resourceType;
        this.id = id;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public int getId() {
        return id;
    }
}
