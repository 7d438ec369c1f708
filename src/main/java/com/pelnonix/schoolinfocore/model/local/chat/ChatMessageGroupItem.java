/*
 * Wraps one ConversationMessageModel as an ordinary chat list row. It keeps the base defaults, so
 * it is neither a header nor a loading row.
 */
package com.pelnonix.schoolinfocore.model.local.chat;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;

public class ChatMessageGroupItem extends ChatMessageListItem {

    private ConversationMessageModel message;

    public ConversationMessageModel getMessage() {
        return message;
    }

    public ChatMessageGroupItem(ConversationMessageModel message) {
        this.message = message;
    }
}
