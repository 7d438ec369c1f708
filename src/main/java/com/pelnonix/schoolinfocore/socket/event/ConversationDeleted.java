/*
 * Immutable event naming a deleted conversation, sent on the channel SocketService derives from
 * that conversation's id.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.socket.SocketEvent;
import com.pelnonix.schoolinfocore.socket.SocketService;

import java.util.UUID;

public class ConversationDeleted extends SocketEvent {

    private final UUID conversationId;
    public UUID getConversationId() {
        return conversationId;
    }

    /**
     * Only the id travels with the event; no model is attached.
     */
    public ConversationDeleted(UUID conversationId) {
        super(SocketService.getChannelName(conversationId));
        this.conversationId = conversationId;
    }
}
