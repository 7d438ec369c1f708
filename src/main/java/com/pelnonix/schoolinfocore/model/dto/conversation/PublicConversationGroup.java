/*
 * Read-only group of public conversations under one owning participant. The list is returned as
 * stored.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import java.util.List;

public class PublicConversationGroup {
    private ConversationParticipantModel owner;
    private List<PublicConversationModel> publicConversations;

    public ConversationParticipantModel getOwner() {
        return owner;
    }

    public List<PublicConversationModel> getPublicConversations() {
        return publicConversations;
    }
}
