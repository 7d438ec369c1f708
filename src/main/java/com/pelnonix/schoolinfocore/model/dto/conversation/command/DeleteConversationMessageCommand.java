/*
 * Holds a single message UUID, set at construction, with no getters or setters.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.UUID;

public class DeleteConversationMessageCommand {

    private UUID messageId;

    public DeleteConversationMessageCommand(UUID messageId) {
        this.messageId = messageId;
    }
}
