/*
 * Event carrying a newly created conversation's model and the organisation id it belongs to.
 */
package com.pelnonix.schoolinfocore.socket.event;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.socket.SocketEvent;

public class ConversationCreated extends SocketEvent {

    private final ConversationModel model;
    public ConversationModel getModel() {
        return model;
    }

    private final int orgId;
    public int getOrgId() {
        return orgId;
    }

    /**
     * Unlike most conversation events, the caller supplies the channel name instead of it being
     * derived from a conversation id.
     */
    public ConversationCreated(ConversationModel model, int orgId, String channelName) {
        super(channelName);
        this.model = model;
        this.orgId = orgId;
    }
}
