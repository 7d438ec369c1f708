/*
 * Answers several join requests in one object: a conversation UUID, a list of request UUIDs, and
 * one ConversationJoinRequestStatus for the whole list. The constructor fixes all three fields.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestStatus;

import java.util.List;
import java.util.UUID;

public class RespondToConversationJoinRequests {

    private UUID conversationId;
    private List<UUID> requestIds;
    private ConversationJoinRequestStatus status;

    public RespondToConversationJoinRequests(UUID conversationId, List<UUID> requestIds, ConversationJoinRequestStatus status) {
        this.conversationId = conversationId;
        this.requestIds = requestIds;
        this.status = status;
    }
}
