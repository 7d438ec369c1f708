/*
 * Data for a new conversation message: the conversation UUID, a clientId UUID, the body text and a
 * list of attachment UUIDs. The constructor fixes all four.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.List;
import java.util.UUID;

public class CreateConversationMessageCommand {

    private UUID conversationId;
    private UUID clientId;
    private String messageBody;
    private List<UUID> attachmentIds;

    public CreateConversationMessageCommand(UUID conversationId, UUID clientId, String messageBody, List<UUID> attachmentIds) {
        this.conversationId = conversationId;
        this.clientId = clientId;
        this.messageBody = messageBody;
        this.attachmentIds = attachmentIds;
    }
}
