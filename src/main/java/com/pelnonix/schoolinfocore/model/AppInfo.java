/*
 * Mutable holder of app metadata: an id, optional organization and district ids, a live flag, a
 * bundle status, and link, store-name, bundle-id and version strings for Android. It has only
 * getters and setters and no logic, so unset fields stay null, false or 0.
 */
package com.pelnonix.schoolinfocore.model;

import com.pelnonix.schoolinfocore.model.dto.AppBundleStatus;

public class AppInfo {

    private int id;

    /**
     * orgId and districtId are Integer, so either may be null. The primitive id defaults to 0
     * instead.
     */
    private Integer orgId;

    private Integer districtId;

    /**
     * The primitive is false until set; the setter is named setAppLive while the getter is
     * isAppLive.
     */
    private boolean isAppLive;

    /**
     * Null when unset. AppBundleStatus exposes numeric codes through getValue.
     */
    private AppBundleStatus status;

    private String ezLink;

    private String androidStoreName;

    /**
     * androidLink and androidBundleId are independent strings; nothing here derives one from the
     * other.
     */
    private String androidLink;

    private String androidBundleId;

    private String androidVersionName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public Integer getDistrictId() {
        return districtId;
    }

    public void setDistrictId(Integer districtId) {
        this.districtId = districtId;
    }

    public boolean isAppLive() {
        return isAppLive;
    }

    public void setAppLive(boolean appLive) {
        isAppLive = appLive;
    }

    public AppBundleStatus getStatus() {
        return status;
    }

    public void setStatus(AppBundleStatus status) {
        this.status = status;
    }

    public String getEzLink() {
        return ezLink;
    }

    public void setEzLink(String ezLink) {
        this.ezLink = ezLink;
    }

    public String getAndroidStoreName() {
        return androidStoreName;
    }

    public void setAndroidStoreName(String androidStoreName) {
        this.androidStoreName = androidStoreName;
    }

    public String getAndroidBundleId() {
        return androidBundleId;
    }

    public void setAndroidBundleId(String androidBundleId) {
        this.androidBundleId = androidBundleId;
    }

    public String getAndroidLink() {
        return androidLink;
    }

    public void setAndroidLink(String androidLink) {
        this.androidLink = androidLink;
    }

    public String getAndroidVersionName() {
        return androidVersionName;
    }

    public void setAndroidVersionName(String androidVersionName) {
        this.androidVersionName = androidVersionName;
    }
}
