/*
 * Wraps one ConversationJoinRequestModel, set once in the constructor and returned as is by
 * getJoinRequest; the stored reference is shared with the caller, not copied.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestModel;

public class ConversationJoinRequestSelectionChanged {
    private final ConversationJoinRequestModel joinRequest;

    public ConversationJoinRequestModel getJoinRequest() {
        return joinRequest;
    }

    public ConversationJoinRequestSelectionChanged(ConversationJoinRequestModel joinRequest) {
        this.joinRequest = joinRequest;
    }
}
