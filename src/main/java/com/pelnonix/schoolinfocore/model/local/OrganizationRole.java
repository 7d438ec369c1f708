/*
 * Pairs an organization id with a role id. The constructor fixes the organization, while the role
 * can be changed later through its setter.
 */
package com.pelnonix.schoolinfocore.model.local;

public class OrganizationRole {

    private int orgId;
    private int roleId;

    public OrganizationRole(int orgId, int roleId) {
        this.orgId = orgId;
        this.roleId = roleId;
    }

    public int getOrgId() {
        return orgId;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }
}
