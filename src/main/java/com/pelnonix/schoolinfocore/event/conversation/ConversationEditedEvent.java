/*
 * Wraps one ConversationModel, set once in the constructor and exposed read-only by
 * getConversation; the reference is not copied.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;

public class ConversationEditedEvent {
    private final ConversationModel conversation;

    public ConversationModel getConversation() {
        return conversation;
    }

    public ConversationEditedEvent(ConversationModel conversation) {
        this.conversation = conversation;
    }
}
