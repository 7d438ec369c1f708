/*
 * Pairs a conversation UUID with a user id. Both are fixed at construction and cannot be read
 * through accessors.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.UUID;

public class LeaveConversationCommand {

    private UUID conversationId;
    private int userId;

    public LeaveConversationCommand(UUID conversationId, int userId) {
        this.conversationId = conversationId;
        this.userId = userId;
    }
}
