/*
 * Immutable event telling subscribers a conversation was closed; it is routed to the channel
 * SocketService derives from the conversation id and records whether blocking caused the close.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.socket.SocketEvent;
import com.pelnonix.schoolinfocore.socket.SocketService;

import java.util.UUID;

public class ConversationClosed extends SocketEvent {

    private final UUID conversationId;
    public UUID getConversationId() {
        return conversationId;
    }

    /**
     * False means the close had a cause other than blocking.
     */
    private final boolean closedDueToBlocking;
    public boolean isClosedDueToBlocking() {
        return closedDueToBlocking;
    }

    public ConversationClosed(UUID conversationId, boolean closedDueToBlocking) {
        super(SocketService.getChannelName(conversationId));
        this.conversationId = conversationId;
        this.closedDueToBlocking = closedDueToBlocking;
    }
}
