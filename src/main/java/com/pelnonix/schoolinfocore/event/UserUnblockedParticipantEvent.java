/*
 * Holds one ConversationParticipantModel reference, assigned once and returned by getParticipant
 * as the same object, with null kept as given.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;

public class UserUnblockedParticipantEvent {
    private final ConversationParticipantModel participant;

    public ConversationParticipantModel getParticipant() {
        return participant;
    }

    public UserUnblockedParticipantEvent(ConversationParticipantModel participant) {
        this.participant = participant;
    }
}
