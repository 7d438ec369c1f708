/*
 * A user profile with getters only, so its fields are filled from outside its methods. hasRight
 * checks enabledSystemFunctions, and the organization lookups scan connectedOrganizations by id.
 * getRoleId builds on getConnectedOrganization. A null list is treated as empty, which gives false
 * or null instead of an exception.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationPermissions;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationSettings;

import java.util.List;

public class UserProfileModel {
    private Integer userId;
    private String userName;
    private AppUserProfileModel appProfile;
    private boolean emailVerified;
    private ConversationSettings conversationSettings;
    private ConversationPermissions conversationPermissions;
    private List<ConnectedOrganizationModel> connectedOrganizations;
    private boolean disablePasswordChange;
    private List<SystemFunction> enabledSystemFunctions;

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public AppUserProfileModel getAppProfile() {
        return appProfile;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public ConversationSettings getConversationSettings() {
        return conversationSettings;
    }

    public ConversationPermissions getConversationPermissions() {
        return conversationPermissions;
    }

    public List<ConnectedOrganizationModel> getConnectedOrganizations() {
        return connectedOrganizations;
    }

    public boolean isDisablePasswordChange() {
        return disablePasswordChange;
    }

    public List<SystemFunction> getEnabledSystemFunctions() {
        return enabledSystemFunctions;
    }

    /**
     * Relies on List.contains, which compares enum constants by identity. A null list means no
     * rights at all.
     */
    public boolean hasRight(SystemFunction right) {
        return enabledSystemFunctions != null && enabledSystemFunctions.contains(right);
    }

    /**
     * Linear search that returns true on the first entry whose id matches orgId.
     */
    public boolean isConnectedToOrganization(int orgId) {
        if (connectedOrganizations == null) return false;
        for (ConnectedOrganizationModel model : connectedOrganizations) {
            if (model.getOrgId() == orgId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first entry with a matching id. A later entry with the same id is never reached.
     */
    public ConnectedOrganizationModel getConnectedOrganization(int orgId) {
        if (connectedOrganizations == null) return null;
        for (ConnectedOrganizationModel model : connectedOrganizations) {
            if (model.getOrgId() == orgId) {
                return model;
            }
        }

        return null;
    }

    /**
     * Returns null when the user has no connection to orgId. Otherwise it returns the role id of
     * the first matching entry.
     */
    public Integer getRoleId(int orgId) {
        ConnectedOrganizationModel connectedOrganization = getConnectedOrganization(orgId);
        return connectedOrganization == null ? null : connectedOrganization.getRoleId();
    }
}
