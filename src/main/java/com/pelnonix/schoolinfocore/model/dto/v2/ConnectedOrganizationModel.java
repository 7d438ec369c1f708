/*
 * Read-only record of an organization's id and name, with a role id, a role name and a flag read
 * by isForbidChangeRole. It has getters only and no constructor, so each field holds whatever its
 * creator sets, or zero, null or false.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class ConnectedOrganizationModel {

    private int orgId;
    public int getOrgId() {
        return orgId;
    }

    private String name;
    public String getName() { return name; }

    private int roleId;
    public int getRoleId() {
        return roleId;
    }

    private String roleName;
    public String getRoleName() {
        return roleName;
    }

    private boolean forbidChangeRole;
    public boolean isForbidChangeRole() {
        return forbidChangeRole;
    }
}
