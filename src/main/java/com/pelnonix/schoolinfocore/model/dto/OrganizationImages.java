/*
 * Holds five image URLs: a background and a newsfeed image, each with tablet and phone variants,
 * plus one logo. It has only getters and setters, and nothing here picks a variant by device or
 * supplies a default when a URL is null.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class OrganizationImages {

    @SuppressWarnings("unused")
    private String tabletBackgroundImageUrl;
    /**
     * Tablet and phone URLs are independent, so one may be set while the other stays null.
     */
    @SuppressWarnings("unused")
    private String phoneBackgroundImageUrl;
    @SuppressWarnings("unused")
    private String tabletNewsfeedImageUrl;
    @SuppressWarnings("unused")
    private String phoneNewsfeedImageUrl;
    /**
     * The logo is a single URL with no tablet or phone variant.
     */
    @SuppressWarnings("unused")
    private String logoUrl;


    public String getTabletNewsfeedImageUrl() {
        return tabletNewsfeedImageUrl;
    }

    public void setTabletNewsfeedImageUrl(String tabletNewsfeedImageUrl) {
        this.tabletNewsfeedImageUrl = tabletNewsfeedImageUrl;
    }

    public String getPhoneNewsfeedImageUrl() {
        return phoneNewsfeedImageUrl;
    }

    public void setPhoneNewsfeedImageUrl(String phoneNewsfeedImageUrl) {
        this.phoneNewsfeedImageUrl = phoneNewsfeedImageUrl;
    }

    public String getTabletBackgroundImageUrl() {
        return tabletBackgroundImageUrl;
    }

    public void setTabletBackgroundImageUrl(String tabletBackgroundImageUrl) {
        this.tabletBackgroundImageUrl = tabletBackgroundImageUrl;
    }

    public String getPhoneBackgroundImageUrl() {
        return phoneBackgroundImageUrl;
    }

    public void setPhoneBackgroundImageUrl(String phoneBackgroundImageUrl) {
        this.phoneBackgroundImageUrl = phoneBackgroundImageUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
