/*
 * Describes one participant's request to join the conversation named by conversationId, with its
 * own UUID, request time and status. It is a plain mutable bean, and its only derived value is the
 * local-time form of requestedAt.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import com.pelnonix.schoolinfocore.util.DateTimeUtils;

import java.util.UUID;

import org.joda.time.DateTime;

public class ConversationJoinRequestModel {
    private UUID id;
    private ConversationParticipantModel participant;
    private UUID conversationId;
    private DateTime requestedAt;
    /**
     * Uses the numeric-coded states of ConversationJoinRequestStatus and is null until set.
     */
    private ConversationJoinRequestStatus status;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public ConversationParticipantModel getParticipant() {
        return participant;
    }

    public void setParticipant(ConversationParticipantModel participant) {
        this.participant = participant;
    }

    public UUID getConversationId() {
        return conversationId;
    }

    public void setConversationId(UUID conversationId) {
        this.conversationId = conversationId;
    }

    public DateTime getRequestedAt() {
        return requestedAt;
    }

    public void setRequestedAt(DateTime requestedAt) {
        this.requestedAt = requestedAt;
    }

    public ConversationJoinRequestStatus getStatus() {
        return status;
    }

    public void setStatus(ConversationJoinRequestStatus status) {
        this.status = status;
    }

    /**
     * Computed on each call from requestedAt via DateTimeUtils.convertUTCToLocal; the field is not
     * reassigned.
     */
    public DateTime getLocalRequestedAt() { return DateTimeUtils.convertUTCToLocal(requestedAt); }
}
