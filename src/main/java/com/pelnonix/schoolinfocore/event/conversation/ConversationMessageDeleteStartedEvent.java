package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

// User clicked the delete option for a message => prompt for deletion
public class ConversationMessageDeleteStartedEvent {
    /**
     * Holds the ConversationMessageModel reference itself; no copy is made, so later changes to it
     * show through.
     */
    private final ConversationMessageModel message;

    public ConversationMessageModel getMessage() {
        return message;
    }

    public ConversationMessageDeleteStartedEvent(ConversationMessageModel message) {
        this.message = message;
    }
}
