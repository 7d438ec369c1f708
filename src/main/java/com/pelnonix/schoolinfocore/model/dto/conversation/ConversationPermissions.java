/*
 * Immutable set of three conversation rights: manager status, and whether the user may create
 * public conversations or group conversations. The constructor sets all three, and no setters
 * exist.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

public class ConversationPermissions {
    private boolean isManager;
    private boolean canCreatePublicConversations;
    private boolean canCreateGroupConversations;

    public ConversationPermissions(boolean isManager, boolean canCreatePublicConversations, boolean canCreateGroupConversations) {
        this.isManager = isManager;
        this.canCreatePublicConversations = canCreatePublicConversations;
        this.canCreateGroupConversations = canCreateGroupConversations;
    }

    /**
     * Builds a new instance on each call with all three rights false.
     */
    public static ConversationPermissions getNoPermissions() {
        return new ConversationPermissions(false, false, false);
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
}
