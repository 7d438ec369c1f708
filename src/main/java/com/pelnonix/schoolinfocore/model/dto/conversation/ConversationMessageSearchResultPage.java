/*
 * Holds one page of conversation messages together with the id of the message that matched a
 * search.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import java.util.List;
import java.util.UUID;

public class ConversationMessageSearchResultPage {
    private List<ConversationMessageModel> messages;
    /**
     * Nothing here checks that this id occurs among messages.
     */
    private UUID matchedMessageId;

    public UUID getMatchedMessageId() {
        return matchedMessageId;
    }

    public void setMatchedMessageId(UUID matchedMessageId) {
        this.matchedMessageId = matchedMessageId;
    }

    public List<ConversationMessageModel> getMessages() {
        return messages;
    }

    public void setMessages(List<ConversationMessageModel> messages) {
        this.messages = messages;
    }
}
