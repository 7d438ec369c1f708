/*
 * Holds the About block that AppSettings carries as aboutInfo. Every field is a String with no
 * default and no validation, so each getter returns exactly what was last set, or null.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class About {
    private String marketingUrl;
    private String brandName;
    private String infoEmail;
    private String phoneNumber;
    private String facebookUrl;
    private String facebookUidUrl;
    private String twitterUrl;
    /**
     * shareSubject and shareBody are stored separately, and nothing here combines them.
     */
    private String shareSubject;
    private String shareBody;
    /**
     * The string is stored unchanged; no parsing or escaping happens here.
     */
    private String aboutHtml;
    /**
     * Like the other fields, it stays null when never set, so readers must handle that case.
     */
    private String assignmentShareInfo;

    public String getMarketingUrl() {
        return marketingUrl;
    }

    public void setMarketingUrl(String marketingUrl) {
        this.marketingUrl = marketingUrl;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getInfoEmail() {
        return infoEmail;
    }

    public void setInfoEmail(String infoEmail) {
        this.infoEmail = infoEmail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getFacebookUidUrl() {
        return facebookUidUrl;
    }

    public void setFacebookUidUrl(String facebookUidUrl) {
        this.facebookUidUrl = facebookUidUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getShareSubject() {
        return shareSubject;
    }

    public void setShareSubject(String shareSubject) {
        this.shareSubject = shareSubject;
    }

    public String getShareBody() {
        return shareBody;
    }

    public void setShareBody(String shareBody) {
        this.shareBody = shareBody;
    }

    public String getAboutHtml() {
        return aboutHtml;
    }

    public void setAboutHtml(String aboutHtml) {
        this.aboutHtml = aboutHtml;
    }

    public String getAssignmentShareInfo() {
        return assignmentShareInfo;
    }

    public void setAssignmentShareInfo(String assignmentShareInfo) {
        this.assignmentShareInfo = assignmentShareInfo;
    }
}
