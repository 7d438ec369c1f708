/*
 * Event carrying the model of a message hidden in a conversation; it is routed on the channel
 * SocketService derives from the conversation id.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.socket.SocketEvent;
import com.pelnonix.schoolinfocore.socket.SocketService;

import java.util.UUID;

public class ConversationMessageHidden extends SocketEvent {

    private final UUID conversationId;
    public UUID getConversationId() {
        return conversationId;
    }

    /**
     * Holds the whole message model rather than just an id, so receivers get the full message.
     */
    private final ConversationMessageModel message;
    public ConversationMessageModel getMessage() {
        return message;
    }

    public ConversationMessageHidden(UUID conversationId, ConversationMessageModel message) {
        super(SocketService.getChannelName(conversationId));
        this.conversationId = conversationId;
        this.message = message;
    }
}
