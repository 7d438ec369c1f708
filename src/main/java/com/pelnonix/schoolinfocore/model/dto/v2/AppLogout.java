/*
 * Write-only logout data: setters fill the device id and type, user name, organisation id and site
 * id, and no method reads them back. Any int that is never set stays 0.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class AppLogout {

    private String deviceId;
    private int deviceType;
    private String userName;
    private int orgId;
    private int siteId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }
}
