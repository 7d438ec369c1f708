/*
 * Wraps one ConversationParticipantModel, set once in the constructor and returned as is by
 * getParticipant; the stored reference is shared with the caller, not copied.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;

public class ConversationParticipantSelectionChanged {
    private final ConversationParticipantModel participant;

    public ConversationParticipantModel getParticipant() {
        return participant;
    }

    public ConversationParticipantSelectionChanged(ConversationParticipantModel participant) {
        this.participant = participant;
    }
}
