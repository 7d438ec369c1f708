/*
 * Immutable event reporting that one user left a conversation; it is routed on the channel
 * SocketService derives from the conversation id.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.socket.SocketEvent;
import com.pelnonix.schoolinfocore.socket.SocketService;

import java.util.UUID;

public class ParticipantLeftConversation extends SocketEvent {

    private final UUID conversationId;
    public UUID getConversationId() {
        return conversationId;
    }

    /**
     * Holds a single user, unlike the lists carried by the participants-added and
     * participants-removed events.
     */
    private final int userId;
    public int getUserId() {
        return userId;
    }

    public ParticipantLeftConversation(UUID conversationId, int userId) {
        super(SocketService.getChannelName(conversationId));
        this.conversationId = conversationId;
        this.userId = userId;
    }
}
