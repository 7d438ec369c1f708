/*
 * Holds a conversation UUID and the new value for its join-needs-approval flag. Both are fixed by
 * the constructor, and there are no accessors.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.UUID;

public class ChangeConversationJoinApprovalCommand {

    private UUID conversationId;
    private boolean joinNeedsApproval;

    public ChangeConversationJoinApprovalCommand(UUID conversationId, boolean joinNeedsApproval) {
        this.conversationId = conversationId;
        this.joinNeedsApproval = joinNeedsApproval;
    }
}
