/*
 * Extends Content with a time frame and a per-role list of RoleConversationSettings, and answers
 * whether an organization role id has manager rights by scanning that list.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

public class SiteConversationSettings extends Content {
    private TimeFrame timeFrame;
    private List<RoleConversationSettings> roleSettings;

    public List<RoleConversationSettings> getRoleSettings() {
        return roleSettings;
    }

    public TimeFrame getTimeFrame() {
        return timeFrame;
    }

    /**
     * True only if some entry with a non-null role has this role id and its manager flag set; a
     * null list or no match gives false. A match with the flag off keeps the scan going, so a
     * later entry for the same id can still return true.
     */
    public boolean isManager(int organizationRoleId) {
        if (roleSettings == null) {
            return false;
        }

        for(RoleConversationSettings setting: roleSettings) {
            if (setting.getRole() == null) {
                continue;
            }
            if (setting.getRole().getId() == organizationRoleId && setting.isManager()) {
                return true;
            }
        }
        return false;
    }
}
