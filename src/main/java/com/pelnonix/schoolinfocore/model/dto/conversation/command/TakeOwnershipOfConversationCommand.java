/*
 * Pairs an organisation id with a conversation UUID. Both are fixed by the constructor, and there
 * are no accessors.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.UUID;

public class TakeOwnershipOfConversationCommand {

    private int orgId;
    private UUID conversationId;

    public TakeOwnershipOfConversationCommand(int orgId, UUID conversationId) {
        this.orgId = orgId;
        this.conversationId = conversationId;
    }
}
