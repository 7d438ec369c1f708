/*
 * Read-only view of one role's conversation permissions: the role, the roles it may target, a
 * manager flag and three capability flags. With no setters or constructor, the fields stay false
 * or null unless filled by reflection, such as a JSON deserializer.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

public class RoleConversationSettings {

    private boolean isManager;

    private boolean canCreatePublicConversations;

    private boolean canCreateGroupConversations;

    private boolean canSeeHiddenUsers;

    private AppRole role;

    private List<AppRole> targetRoles;

    public AppRole getRole() {
        return role;
    }

    public List<AppRole> getTargetRoles() {
        return targetRoles;
    }

    public boolean isManager() {
        return isManager;
    }

    public boolean canCreatePublicConversations() {
        return canCreatePublicConversations;
    }

    public boolean canCreateGroupConversations() {
        return canCreateGroupConversations;
    }

    public boolean canSeeHiddenUsers() {
        return canSeeHiddenUsers;
    }
}
