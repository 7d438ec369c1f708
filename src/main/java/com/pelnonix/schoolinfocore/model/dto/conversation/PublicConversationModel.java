/*
 * Summary of a public conversation: id, title, owner name, participant and message counts, last
 * activity time, and join-approval data. The two times are stored as UTC and passed through
 * DateTimeUtils.convertUTCToLocal on each read. The join request status and time can be changed
 * after loading.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import com.pelnonix.schoolinfocore.util.DateTimeUtils;

import java.util.UUID;

import org.joda.time.DateTime;

public class PublicConversationModel {
    private UUID id;
    private String title;
    private String ownerName;
    private int participantCount;
    private int messageCount;
    private DateTime lastActivityAt;
    private boolean joinNeedsApproval;
    private ConversationJoinRequestStatus joinRequestStatus;
    /**
     * Has a setter but no raw getter, so it can be read only through getLocalJoinRequestedAt.
     */
    private DateTime joinRequestedAt;

    public UUID getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public boolean joinNeedsApproval() {
        return joinNeedsApproval;
    }

    public ConversationJoinRequestStatus getJoinRequestStatus() {
        return joinRequestStatus;
    }

    public void setJoinRequestStatus(ConversationJoinRequestStatus joinRequestStatus) {
        this.joinRequestStatus = joinRequestStatus;
    }

    public void setJoinRequestedAt(DateTime joinRequestedAt) {
        this.joinRequestedAt = joinRequestedAt;
    }

    public DateTime getLocalLastActivityAt() { return DateTimeUtils.convertUTCToLocal(lastActivityAt); }

    public DateTime getLocalJoinRequestedAt() { return DateTimeUtils.convertUTCToLocal(joinRequestedAt); }
}
