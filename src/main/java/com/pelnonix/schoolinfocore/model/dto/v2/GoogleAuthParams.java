/*
 * Carries the values for a Google sign-in: device id, organization and site ids, the user's email
 * and name, and the Google ID token and user id. The only constructor sets all seven, so there is
 * no no-argument constructor. deviceType is not a constructor argument; it starts at 2 unless
 * setDeviceType changes it.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class GoogleAuthParams {
    private String deviceId;
    /**
     * orgId and siteId are boxed Integers, so either may be null, unlike the primitive deviceType.
     */
    private Integer orgId;
    private Integer siteId;
    private String email;
    private String name;
    private String googleIdToken;
    private String googleUserId;
    /**
     * The field initializer applies this default before the constructor body runs, and the
     * constructor never overwrites it.
     */
    private int deviceType = 2;

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }

    public void setGoogleIdToken(String googleIdToken) {
        this.googleIdToken = googleIdToken;
    }

    public String getGoogleUserId() {
        return googleUserId;
    }

    public void setGoogleUserId(String googleUserId) {
        this.googleUserId = googleUserId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public GoogleAuthParams(String deviceId, Integer orgId, Integer siteId, String email, String name, String googleIdToken, String googleUserId) {
        // Calls the Object constructor. The assignments that follow copy each argument into its
        // field with no checks, so null arguments are kept.
        super();
        this.deviceId = deviceId;
        this.orgId = orgId;
        this.siteId = siteId;
        this.email = email;
        this.name = name;
        this.googleIdToken = googleIdToken;
        this.googleUserId = googleUserId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
