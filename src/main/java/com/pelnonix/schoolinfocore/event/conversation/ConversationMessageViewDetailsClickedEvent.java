package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

// User asked to view a message's details => display message details if available
public class ConversationMessageViewDetailsClickedEvent {
    /**
     * The model is stored as given. Whether details are available is left for listeners to check.
     */
    private final ConversationMessageModel message;

    public ConversationMessageModel getMessage() {
        return message;
    }

    public ConversationMessageViewDetailsClickedEvent(ConversationMessageModel message) {
        this.message = message;
    }
}
