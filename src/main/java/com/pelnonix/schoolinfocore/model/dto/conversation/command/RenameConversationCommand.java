/*
 * Pairs a conversation UUID with a new title, both set by the constructor. Only the title can be
 * read back, through getTitle.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.UUID;

public class RenameConversationCommand {

    private UUID conversationId;
    private String title;

    public RenameConversationCommand(UUID conversationId, String title) {
        this.conversationId = conversationId;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
