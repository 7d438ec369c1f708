/*
 * Three kinds of selector list row: country, state and organization.
 */
package com.pelnonix.schoolinfocore.model.dto;

public enum PortalOrganizationSelectorListItemType{
    Country,
    State,
    Organization;
}
