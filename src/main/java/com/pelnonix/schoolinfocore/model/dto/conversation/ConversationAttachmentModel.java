/*
 * Pairs one attachment with the participant who sent it and the time it was created.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import com.pelnonix.schoolinfocore.util.DateTimeUtils;

import org.joda.time.DateTime;

public class ConversationAttachmentModel {
    private AttachmentModel attachment;
    private ConversationParticipantModel sender;
    private DateTime createdAt;

    public AttachmentModel getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentModel attachment) {
        this.attachment = attachment;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(DateTime createdAt) {
        this.createdAt = createdAt;
    }

    public ConversationParticipantModel getSender() {
        return sender;
    }

    public void setSender(ConversationParticipantModel sender) {
        this.sender = sender;
    }

    /**
     * Derives a local-time value on each call by passing the stored createdAt through
     * DateTimeUtils.convertUTCToLocal; the field itself is never reassigned, so it keeps the value
     * given to the setter.
     */
    public DateTime getLocalCreatedAt() { return DateTimeUtils.convertUTCToLocal(createdAt); }
}
