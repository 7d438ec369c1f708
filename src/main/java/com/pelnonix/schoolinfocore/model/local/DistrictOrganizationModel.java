/*
 * Represents one district organization, or a group of organizations, for display in a list cell.
 * It is filled either from a PortalAppModel or field by field through setters. Child organizations
 * placed in its list make it a group. bindToSIACell then shows the class logo and class name for a
 * group, or the organization's own logo and name otherwise.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.ArrayList;
import java.util.List;

public class DistrictOrganizationModel implements ISiaCellModel {

    private int classId;
    public int getClassId() {
        return classId;
    }
    public void setClassId(int classId) {
        this.classId = classId;
    }

    private String className;
    public String getClassName() {
        return className;
    }
    public void setClassName(String className) {
        this.className = className;
    }

    private String classLogo;
    public String getClassLogo() {
        return classLogo;
    }
    public void setClassLogo(String classLogo) {
        this.classLogo = classLogo;
    }

    private String name;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    private int id;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    private String country;
    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }

    private String logoId;
    public String getLogoId() {
        return logoId;
    }
    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    private int badgeCount;
    public int getBadgeCount() {
        return badgeCount;
    }
    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    private int sortRank;
    public int getSortRank() {
        return sortRank;
    }
    public void setSortRank(int sortRank) {
        this.sortRank = sortRank;
    }

    private boolean primarySite;
    public boolean isPrimarySite() {
        return primarySite;
    }
    public void setPrimarySite(boolean primarySite) {
        this.primarySite = primarySite;
    }

    /**
     * Child organizations; a non-empty list makes this model a group.
     */
    private List<DistrictOrganizationModel> organizations;
    public List<DistrictOrganizationModel> getOrganizations() {
        return organizations;
    }
    public void setOrganizations(List<DistrictOrganizationModel> organizations) {
        this.organizations = organizations;
    }

    /**
     * Starts with an empty child list so isGroup is false until children are added.
     */
    public DistrictOrganizationModel() {
        organizations = new ArrayList<>();
    }

    /**
     * Copies display and ordering fields from the portal model but leaves the child list null and
     * the badge count at 0; isGroup handles the null list and returns false, and setOrganizations
     * can add children later.
     */
    public DistrictOrganizationModel(PortalAppModel model) {
        classId = model.getOrganizationClassId();
        className = model.getOrganizationClassName();
        classLogo = model.getOrganizationClassImage();
        name = model.getName();
        id = model.getId();
        country = model.getCountry();
        logoId = model.getLogoId();
        primarySite = model.isPrimarySite();
        sortRank = model.getSortRank();
    }

    /**
     * True only with at least one child; a null list and an empty list both mean a single
     * organization.
     */
    public boolean isGroup() {
        return organizations != null && organizations.size() > 0;
    }

    @Override
    public void bindToSIACell(SiaCell cell) {

        // Groups show class-level logo and text, single organizations their own; the badge count
        // is passed in both branches.
        if (isGroup()) {
            cell.setLeftImage(classLogo, badgeCount);
            cell.setCenterText(className);
        } else {
            cell.setLeftImage(logoId, badgeCount);
            cell.setCenterText(name);
        }
    }

    @Override
    public boolean matchesFilter(String s) {
        return true;
    }
}
