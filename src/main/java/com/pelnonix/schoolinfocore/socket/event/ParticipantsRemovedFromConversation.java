/*
 * Event reporting that users were removed from a conversation; it is routed on the channel
 * SocketService derives from the conversation id and, unlike the added event, carries no model.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.socket.SocketEvent;
import com.pelnonix.schoolinfocore.socket.SocketService;

import java.util.List;
import java.util.UUID;

public class ParticipantsRemovedFromConversation extends SocketEvent {

    private final UUID conversationId;
    public UUID getConversationId() {
        return conversationId;
    }

    /**
     * Stored by reference, not copied, so the caller's later changes to the list show through
     * getUserIds.
     */
    private final List<Integer> userIds;
    public List<Integer> getUserIds() {
        return userIds;
    }

    public ParticipantsRemovedFromConversation(UUID conversationId, List<Integer> userIds) {
        super(SocketService.getChannelName(conversationId));
        this.conversationId = conversationId;
        this.userIds = userIds;
    }
}
