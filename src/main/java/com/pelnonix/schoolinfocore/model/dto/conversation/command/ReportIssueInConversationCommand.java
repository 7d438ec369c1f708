/*
 * Holds a conversation UUID, a user name and a free-text message about that conversation. All
 * three are set at construction, and there are no accessors.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.UUID;

public class ReportIssueInConversationCommand {

    private UUID conversationId;
    private String userName;
    private String message;

    public ReportIssueInConversationCommand(UUID conversationId, String userName, String message) {
        this.conversationId = conversationId;
        this.userName = userName;
        this.message = message;
    }
}
