/*
 * Read-only search hit holding only the UUID of a matching conversation message.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import java.util.UUID;

public class ConversationMessageSearchItem {
    private UUID messageId;

    public UUID getMessageId() {
        return messageId;
    }
}
