/*
 * Carries the UUID of one conversation, fixed at construction and returned unchanged by
 * getConversationId.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import java.util.UUID;

public class ConversationMessageMarkedAsReadEvent {
    private final UUID conversationId;

    public UUID getConversationId() {
        return conversationId;
    }

    public ConversationMessageMarkedAsReadEvent(UUID conversationId) {
        this.conversationId = conversationId;
    }
}
