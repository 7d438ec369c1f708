/*
 * Describes one organization saved by the user and shown as a list cell. Arrays of these are
 * written to and read from JSON with the shared Gson from GsonProvider. bindToSIACell fills a
 * SiaCell with the organization's name and an icon plus a badge count. Because matchesFilter
 * accepts every string, filtering never hides these entries.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

public class SavedOrganization implements ISiaCellModel {
    private int id;
    private String name;
    private String iconUrl;
    /**
     * When set, this replaces the default base URL used to resolve iconUrl in bindToSIACell.
     */
    private String alternateBaseUrl;
    /**
     * Passed to the cell together with the icon image.
     */
    private int badgeCount;
    /**
     * Stored alongside the display fields, so Gson writes it into the saved JSON as well.
     */
    private PortalAppModel portalAppModel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAlternateBaseUrl() {
        return alternateBaseUrl;
    }

    public void setAlternateBaseUrl(String alternateBaseUrl) {
        this.alternateBaseUrl = alternateBaseUrl;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public PortalAppModel getPortalAppModel() {
        return portalAppModel;
    }

    public void setPortalAppModel(PortalAppModel portalAppModel) {
        this.portalAppModel = portalAppModel;
    }

    /**
     * Takes Object[] rather than SavedOrganization[], so any array can be serialized here.
     * fromJson expects the result to be an array of these objects.
     */
    public static String toJson(Object[] savedOrganizations) {
        return GsonProvider.getGson().toJson(savedOrganizations);
    }

    /**
     * A null input returns null instead of being handed to Gson.
     */
    public static SavedOrganization[] fromJson(String savedOrganizationsJson) {
        if (savedOrganizationsJson == null) {
            return null;
        }

        return GsonProvider.getGson().fromJson(savedOrganizationsJson, SavedOrganization[].class);
    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        siaCell.setCenterText(name);
        // When StringUtils.isNullOrEmpty reports alternateBaseUrl as null or empty, the icon URL
        // is resolved against a fixed default base. Otherwise it is resolved against
        // alternateBaseUrl. Either way iconUrl is the second argument to
        // UrlService.getFileResourceUrl.
        siaCell.setLeftImage(StringUtils.isNullOrEmpty(alternateBaseUrl) ? UrlService.getFileResourceUrl("https://admin.portal.example", iconUrl) : UrlService.getFileResourceUrl(alternateBaseUrl, iconUrl), badgeCount);
    }

    @Override
    public boolean matchesFilter(String filterString) {
        // Ignores filterString, so any value, null included, gives true.
        return true;
    }
}
