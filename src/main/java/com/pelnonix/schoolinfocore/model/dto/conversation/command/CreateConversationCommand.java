/*
 * Data for a new conversation: organisation id, initial user ids, title, and flags for whether it
 * is public and whether joining needs approval. The constructor fixes all five fields.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation.command;

import java.util.List;

public class CreateConversationCommand {

    private int orgId;
    private List<Integer> userIds;
    private String title;
    private boolean isPublic;
    private boolean joinNeedsApproval;

    public CreateConversationCommand(int orgId, List<Integer> userIds, String title, boolean isPublic, boolean joinNeedsApproval) {
        this.orgId = orgId;
        this.userIds = userIds;
        this.title = title;
        this.isPublic = isPublic;
        this.joinNeedsApproval = joinNeedsApproval;
    }
}
