/*
 * Holds a single conversation UUID, set at construction, with no getters or setters.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.UUID;

public class AttendConversationCommand {

    private UUID conversationId;

    public AttendConversationCommand(UUID conversationId) {
        this.conversationId = conversationId;
    }
}
