/*
 * Wraps one ConversationMessageModel, keeping the same reference passed in and returning it
 * unchanged from the getter.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

public class FailedMessageClickedEvent {
    private final ConversationMessageModel model;

    public ConversationMessageModel getModel() {
        return model;
    }

    public FailedMessageClickedEvent(ConversationMessageModel model) {
        this.model = model;
    }
}
