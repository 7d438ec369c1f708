/*
 * Conversation row in the public-conversation list, pairing a conversation with its owner's name.
 * It reports the adapter's item view type, and filtering checks the conversation title and the
 * owner name.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import com.pelnonix.schoolinfocore.adapter.PublicConversationAdapter;
import com.pelnonix.schoolinfocore.util.FilterHelper;

public class PublicConversationListGroupItem extends PublicConversationListItem {

    private PublicConversationModel conversation;
    private String ownerName;

    public PublicConversationModel getConversation() {
        return conversation;
    }

    public void setConversation(PublicConversationModel conversation) {
        this.conversation = conversation;
    }

    public PublicConversationListGroupItem(PublicConversationModel conversation, String ownerName) {
        this.conversation = conversation;
        this.ownerName = ownerName;
    }

    @Override
    public int getViewType() {
        return PublicConversationAdapter.VIEW_TYPE_ITEM;
    }

    @Override
    public boolean matchesFilter(String s) {
        // Requires a non-null conversation, because its title is read on every filter check.
        return FilterHelper.filter(s, conversation.getTitle(), ownerName);
    }
}
