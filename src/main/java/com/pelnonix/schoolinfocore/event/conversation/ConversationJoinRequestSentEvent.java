/*
 * Carries the UUID of one conversation, fixed at construction and returned unchanged by
 * getConversationId.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import java.util.UUID;

public class ConversationJoinRequestSentEvent {
    private final UUID conversationId;

    public UUID getConversationId() {
        return conversationId;
    }

    public ConversationJoinRequestSentEvent(UUID conversationId) {
        this.conversationId = conversationId;
    }
}
