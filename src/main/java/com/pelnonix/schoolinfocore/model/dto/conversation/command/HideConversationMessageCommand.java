/*
 * Holds a single message UUID, set at construction, with no accessors.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.UUID;

public class HideConversationMessageCommand {

    private UUID messageId;

    public HideConversationMessageCommand(UUID messageId) {
        this.messageId = messageId;
    }
}
