/*
 * Holds only a list of user ids, set at construction and kept as passed.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.List;

public class UnblockConversationUsersCommand {

    private List<Integer> userIds;

    public UnblockConversationUsersCommand(List<Integer> userIds) {
        this.userIds = userIds;
    }
}
