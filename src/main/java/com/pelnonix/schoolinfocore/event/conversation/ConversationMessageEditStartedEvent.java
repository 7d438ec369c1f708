package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

// User clicked the modify option for a message => open edit ui
public class ConversationMessageEditStartedEvent {
    /**
     * Stores the caller's ConversationMessageModel as given; null is accepted without any check.
     */
    private final ConversationMessageModel message;

    public ConversationMessageModel getMessage() {
        return message;
    }

    public ConversationMessageEditStartedEvent(ConversationMessageModel message) {
        this.message = message;
    }
}
