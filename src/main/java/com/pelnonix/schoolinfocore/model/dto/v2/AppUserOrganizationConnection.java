/*
 * Write-only data linking a user name to an organisation id and a numeric role. Values go in
 * through setters and are not read back here.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class AppUserOrganizationConnection {

    private int organizationId;
    private int role;
    private String userName;

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
