/*
 * Holds one school or district entry for a portal app list: display data (name, logo, color,
 * header), location, store links, terminology strings and selector-screen text, all through plain
 * getters and setters. A district can hold child entries in organizations. matchesFilter searches
 * a name filter through the entry and, for districts, down through those children recursively.
 * compareTo orders entries by name alone, so sorting a list gives case-sensitive alphabetical
 * order and ignores sortRank and the other rank fields.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

/**
 * Natural ordering is by name only, so two entries with the same name compare as equal even when
 * their ids differ. This matters if they are kept in a sorted set or used as sorted map keys.
 */
public class PortalAppModel implements Comparable<PortalAppModel> {

    private int id;

    private String name;

    private String logoId;

    private String color;

    /**
     * Read by matchesFilter: child organizations are searched only when this is true.
     */
    private boolean isDistrict;

    private boolean isPrimarySite;

    private String address;

    /**
     * Primitive coordinates default to 0.0 when never set, so an unset location cannot be told
     * apart from a real point at 0,0.
     */
    private double latitude;

    private double longitude;

    private String headerId;

    private String city;

    private String state;

    private String stateAbbr;

    private String country;

    /**
     * sortRank and organizationClassSortRank are plain stored values; compareTo uses neither, so
     * any rank-based order must come from a caller's own comparator.
     */
    private int sortRank;

    private String androidLink;

    private String appleLink;

    private String districtTerminology;

    private boolean openInEdConnect;

    /**
     * The organizationClass fields form a group of id, name, image and rank for the class an entry
     * belongs to; nothing here checks that they agree with each other.
     */
    private int organizationClassId;

    private String organizationClassName;

    private String organizationClassImage;

    private int organizationClassSortRank;

    /**
     * Children of this entry. matchesFilter walks them only when isDistrict is true, and each
     * child is searched by the same rule, so nested districts are searched to any depth.
     */
    private List<PortalAppModel> organizations;

    private boolean selected;

    private String setupNowSubtitle;

    private String skipSetupSubtitle;

    private String orgSelectorItemTitle;

    private String organizationTerminology;

    private String organizationTerminologyPlural;

    private String orgSelectorItemIcon;

    private String orgSelectorTitle;

    /**
     * Boxed, so it can stay null when no distance has been set, unlike latitude and longitude,
     * which always hold a number.
     */
    private Double distance;

    private boolean notMySchool;

    private boolean isActive;

    private boolean isSelected;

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

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isDistrict() {
        return isDistrict;
    }

    public void setDistrict(boolean district) {
        isDistrict = district;
    }

    public boolean isPrimarySite() {
        return isPrimarySite;
    }

    public void setPrimarySite(boolean primarySite) {
        isPrimarySite = primarySite;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHeaderId() {
        return headerId;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateAbbr() {
        return stateAbbr;
    }

    public void setStateAbbr(String stateAbbr) {
        this.stateAbbr = stateAbbr;
    }

    public String getAndroidLink() {
        return androidLink;
    }

    public void setAndroidLink(String androidLink) {
        this.androidLink = androidLink;
    }

    public String getAppleLink() {
        return appleLink;
    }

    public void setAppleLink(String appleLink) {
        this.appleLink = appleLink;
    }

    public String getDistrictTerminology() {
        return districtTerminology;
    }

    public void setDistrictTerminology(String districtTerminology) {
        this.districtTerminology = districtTerminology;
    }

    public boolean isOpenInEdConnect() {
        return openInEdConnect;
    }

    public void setOpenInEdConnect(boolean openInEdConnect) {
        this.openInEdConnect = openInEdConnect;
    }

    public int getOrganizationClassId() {
        return organizationClassId;
    }

    public void setOrganizationClassId(int organizationClassId) {
        this.organizationClassId = organizationClassId;
    }

    public String getOrganizationClassName() {
        return organizationClassName;
    }

    public void setOrganizationClassName(String organizationClassName) {
        this.organizationClassName = organizationClassName;
    }

    public String getOrganizationClassImage() {
        return organizationClassImage;
    }

    public void setOrganizationClassImage(String organizationClassImage) {
        this.organizationClassImage = organizationClassImage;
    }

    public int getOrganizationClassSortRank() {
        return organizationClassSortRank;
    }

    public void setOrganizationClassSortRank(int organizationClassSortRank) {
        this.organizationClassSortRank = organizationClassSortRank;
    }

    public int getSortRank() {
        return sortRank;
    }

    public void setSortRank(int sortRank) {
        this.sortRank = sortRank;
    }

    public List<PortalAppModel> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<PortalAppModel> organizations) {
        this.organizations = organizations;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSetupNowSubtitle() {
        return setupNowSubtitle;
    }

    public void setSetupNowSubtitle(String setupNowSubtitle) {
        this.setupNowSubtitle = setupNowSubtitle;
    }

    public String getSkipSetupSubtitle() {
        return skipSetupSubtitle;
    }

    public void setSkipSetupSubtitle(String skipSetupSubtitle) {
        this.skipSetupSubtitle = skipSetupSubtitle;
    }

    public String getOrgSelectorItemTitle() {
        return orgSelectorItemTitle;
    }

    public void setOrgSelectorItemTitle(String orgSelectorItemTitle) {
        this.orgSelectorItemTitle = orgSelectorItemTitle;
    }

    public String getOrgSelectorItemIcon() {
        return orgSelectorItemIcon;
    }

    public void setOrgSelectorItemIcon(String orgSelectorItemIcon) {
        this.orgSelectorItemIcon = orgSelectorItemIcon;
    }

    public String getOrgSelectorTitle() {
        return orgSelectorTitle;
    }

    public void setOrgSelectorTitle(String orgSelectorTitle) {
        this.orgSelectorTitle = orgSelectorTitle;
    }

    public String getOrganizationTerminology() {
        return organizationTerminology;
    }

    public void setOrganizationTerminology(String organizationTerminology) {
        this.organizationTerminology = organizationTerminology;
    }

    public String getOrganizationTerminologyPlural() {
        return organizationTerminologyPlural;
    }

    public void setOrganizationTerminologyPlural(String organizationTerminologyPlural) {
        this.organizationTerminologyPlural = organizationTerminologyPlural;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public boolean isNotMySchool() {
        return notMySchool;
    }

    public void setNotMySchool(boolean notMySchool) {
        this.notMySchool = notMySchool;
    }

    /**
     * Returns true when the name contains filter, as judged by StringUtils.containsIgnoreCase, or,
     * for a district, when any child entry matches by the same rule. Example: a district named
     * North District with a child named Lincoln High matches filter Lincoln through the child,
     * though its own name does not. A null name skips straight to the child check.
     */
    public boolean matchesFilter(String filter) {
        // The null check means containsIgnoreCase is never handed a null name from this entry.
        if (this.name != null && StringUtils.containsIgnoreCase(this.name, filter)) {
            return true;
        }

        // Non-district entries never look at their children, even when organizations is filled in.
        if (isDistrict && this.organizations != null) {
            // Stops at the first matching child; list order changes only how much is searched, not
            // the result.
            for(PortalAppModel org : this.organizations) {
                if (org.matchesFilter(filter)) {
                    return true;
                }
            }
        }

        // Reached when neither the name nor any child matched, including a district whose
        // organizations list is null or empty.
        return false;
    }

    @Override
    public int compareTo(PortalAppModel o) {
        return this.name.compareTo(o.name);
    }
}
