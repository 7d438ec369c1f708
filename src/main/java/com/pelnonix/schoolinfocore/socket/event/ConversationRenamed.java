/*
 * Immutable event carrying a conversation's new title; it is routed on the channel SocketService
 * derives from the conversation id.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.socket.SocketEvent;
import com.pelnonix.schoolinfocore.socket.SocketService;

import java.util.UUID;

public class ConversationRenamed extends SocketEvent {

    private final UUID conversationId;
    public UUID getConversationId() {
        return conversationId;
    }

    /**
     * Holds the new title as passed in; the previous title is not included.
     */
    private final String title;
    public String getTitle() {
        return title;
    }

    public ConversationRenamed(UUID conversationId, String title) {
        super(SocketService.getChannelName(conversationId));
        this.conversationId = conversationId;
        this.title = title;
    }
}
