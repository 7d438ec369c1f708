/*
 * Event reporting that users were added to a conversation, carrying their ids and the
 * conversation's model; it is routed on the channel SocketService derives from the conversation
 * id.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.socket.SocketEvent;
import com.pelnonix.schoolinfocore.socket.SocketService;

import java.util.List;
import java.util.UUID;

public class ParticipantsAddedToConversation extends SocketEvent {

    private final UUID conversationId;
    public UUID getConversationId() {
        return conversationId;
    }

    /**
     * The list reference is kept as passed, so later changes the caller makes to that list show
     * through getUserIds.
     */
    private final List<Integer> userIds;
    public List<Integer> getUserIds() {
        return userIds;
    }

    private final ConversationModel model;
    public ConversationModel getModel() {
        return model;
    }

    public ParticipantsAddedToConversation(UUID conversationId, List<Integer> userIds, ConversationModel model) {
        super(SocketService.getChannelName(conversationId));
        this.conversationId = conversationId;
        this.userIds = userIds;
        this.model = model;
    }
}
