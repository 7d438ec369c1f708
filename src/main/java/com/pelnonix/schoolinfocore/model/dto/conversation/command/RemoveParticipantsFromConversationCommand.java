/*
 * Holds a conversation UUID and a list of user ids to remove. Both are fixed at construction, and
 * the list is kept as passed.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.List;
import java.util.UUID;

public class RemoveParticipantsFromConversationCommand {

    private UUID conversationId;
    private List<Integer> userIds;

    public RemoveParticipantsFromConversationCommand(UUID conversationId, List<Integer> userIds) {
        this.conversationId = conversationId;
        this.userIds = userIds;
    }
}
