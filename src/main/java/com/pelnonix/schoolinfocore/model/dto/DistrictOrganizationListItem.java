/*
 * Read-only list item for an organization: id, name and icon URL.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class DistrictOrganizationListItem {

    private int id;
    private String name;
    private String iconUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
