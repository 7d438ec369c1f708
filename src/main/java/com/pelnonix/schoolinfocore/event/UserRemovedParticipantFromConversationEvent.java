/*
 * Wraps one ConversationParticipantModel reference set by the constructor; it has the same shape
 * as UserUnblockedParticipantEvent, so only the class separates them.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;

public class UserRemovedParticipantFromConversationEvent {
    private final ConversationParticipantModel participant;

    public ConversationParticipantModel getParticipant() {
        return participant;
    }

    public UserRemovedParticipantFromConversationEvent(ConversationParticipantModel participant) {
        this.participant = participant;
    }
}
