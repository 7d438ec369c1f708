/*
 * Holds a single conversation UUID, set by the constructor and not readable through any accessor.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.UUID;

public class BlockConversationPartnerCommand {

    private UUID conversationId;

    public BlockConversationPartnerCommand(UUID conversationId) {
        this.conversationId = conversationId;
    }
}
