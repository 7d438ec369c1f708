/*
 * Holds a conversation UUID and a list of user ids to add. Both are fixed at construction, have no
 * accessors, and the list is kept as passed.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.List;
import java.util.UUID;

public class AddParticipantsToConversationCommand {

    private UUID conversationId;
    private List<Integer> userIds;

    public AddParticipantsToConversationCommand(UUID conversationId, List<Integer> userIds) {
        this.conversationId = conversationId;
        this.userIds = userIds;
    }
}
