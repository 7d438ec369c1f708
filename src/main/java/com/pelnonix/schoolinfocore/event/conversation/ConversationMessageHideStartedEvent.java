/*
 * Holds the ConversationMessageModel the hide option applies to.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

// User clicked the hide option for a message
public class ConversationMessageHideStartedEvent {
    /**
     * Final and set once by the constructor; the reference is shared with the caller.
     */
    private final ConversationMessageModel message;

    public ConversationMessageModel getMessage() {
        return message;
    }

    public ConversationMessageHideStartedEvent(ConversationMessageModel message) {
        this.message = message;
    }
}
