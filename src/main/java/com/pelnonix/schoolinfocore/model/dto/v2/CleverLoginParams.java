/*
 * Carries the values for a login request: organization and site ids, a device id, a code and a
 * redirect URL, plus a device type of 2 unless a setter changes it. The only constructor takes all
 * five values, so there is no way to build the object without arguments.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class CleverLoginParams {

    /**
     * Boxed, so the organization and site ids can be null.
     */
    private Integer orgId;

    private Integer siteId;

    private String deviceId;

    /**
     * Set to 2 both here and in the constructor. Only setDeviceType can change it.
     */
    private int deviceType = 2;

    private String cleverCode;

    private String redirectUrl;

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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public CleverLoginParams(Integer orgId, Integer siteId, String deviceId, String cleverCode, String redirectUrl) {
        this.orgId = orgId;
        this.siteId = siteId;
        this.deviceId = deviceId;
        this.cleverCode = cleverCode;
        this.redirectUrl = redirectUrl;
        this.deviceType = 2;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getCleverCode() {
        return cleverCode;
    }

    public void setCleverCode(String cleverCode) {
        this.cleverCode = cleverCode;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

}
