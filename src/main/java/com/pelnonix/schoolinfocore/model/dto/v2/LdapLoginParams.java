/*
 * Carries the organization, site, user name, password and device id for a login request; the
 * constructor fills every field except deviceType.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class LdapLoginParams {

    private int orgId;
    private int siteId;
    private String userName;
    private String password;
    private String deviceId;
    /**
     * Starts at 2 in every instance, because the constructor never sets it.
     */
    private int deviceType = 2;

    public LdapLoginParams(int orgId, int siteId, String userName, String password, String deviceId) {
        this.orgId = orgId;
        this.siteId = siteId;
        this.userName = userName;
        this.password = password;
        this.deviceId = deviceId;
    }
}
