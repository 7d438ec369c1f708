/*
 * Immutable event reporting a conversation's new owner; it is routed on the channel SocketService
 * derives from the conversation id.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.socket.SocketEvent;
import com.pelnonix.schoolinfocore.socket.SocketService;

import java.util.UUID;

public class ConversationOwnerChanged extends SocketEvent {

    private final UUID conversationId;
    public UUID getConversationId() {
        return conversationId;
    }

    /**
     * Boxed, so callers may pass null here, while the new owner id below is a primitive and always
     * present.
     */
    private final Integer previousOwnerId;
    public Integer getPreviousOwnerId() {
        return previousOwnerId;
    }

    private final int ownerId;
    public int getOwnerId() {
        return ownerId;
    }

    public ConversationOwnerChanged(UUID conversationId, Integer previousOwnerId, int ownerId) {
        super(SocketService.getChannelName(conversationId));
        this.conversationId = conversationId;
        this.previousOwnerId = previousOwnerId;
        this.ownerId = ownerId;
    }
}
