/*
 * Pairs an organisation id with a list of user ids. Both are fixed at construction, and the list
 * is kept as passed.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.List;

public class BlockConversationUsersCommand {

    private int orgId;
    private List<Integer> userIds;

    public BlockConversationUsersCommand(int orgId, List<Integer> userIds) {
        this.orgId = orgId;
        this.userIds = userIds;
    }
}
