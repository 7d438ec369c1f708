/*
 * Pairs a message UUID with replacement body text. Both are set only by the constructor.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.UUID;

public class EditConversationMessageCommand {

    private UUID messageId;
    private String messageBody;

    public EditConversationMessageCommand(UUID messageId, String messageBody) {
        this.messageId = messageId;
        this.messageBody = messageBody;
    }
}
