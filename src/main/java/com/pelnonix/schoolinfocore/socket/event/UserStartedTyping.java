/*
 * Immutable event announcing that a user began typing in a conversation; it is routed on the
 * channel SocketService derives from the conversation id.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.socket.SocketEvent;
import com.pelnonix.schoolinfocore.socket.SocketService;

import java.util.UUID;

public class UserStartedTyping extends SocketEvent {

    private final int userId;
    public int getUserId() {
        return userId;
    }

    private final UUID conversationId;
    public UUID getConversationId() {
        return conversationId;
    }

    /**
     * Both ids are required; the user id is a primitive, so it can never be null.
     */
    public UserStartedTyping(UUID conversationId, int userId) {
        super(SocketService.getChannelName(conversationId));
        this.userId = userId;
        this.conversationId = conversationId;
    }
}
