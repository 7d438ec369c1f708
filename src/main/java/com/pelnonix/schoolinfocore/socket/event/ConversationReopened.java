/*
 * Immutable event naming a reopened conversation, sent on the channel SocketService derives from
 * the conversation id.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.socket.SocketEvent;
import com.pelnonix.schoolinfocore.socket.SocketService;

import java.util.UUID;

public class ConversationReopened extends SocketEvent {

    private final UUID conversationId;
    public UUID getConversationId() {
        return conversationId;
    }

    /**
     * Only the id is carried, with no model or reason.
     */
    public ConversationReopened(UUID conversationId) {
        super(SocketService.getChannelName(conversationId));
        this.conversationId = conversationId;
    }
}
