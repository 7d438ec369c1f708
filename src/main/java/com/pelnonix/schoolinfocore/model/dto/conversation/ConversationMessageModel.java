/*
 * Represents one chat message, either confirmed by the server or still local (null id), with its
 * body, timestamps, sender, attachments and delivery flags. updateMessage folds a server copy into
 * this instance in place and drops pending uploads. The attachment helpers check
 * uploadingAttachments before attachments, so pending uploads come first while they exist.
 * Equality and hashing use only a subset of the fields.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;
import com.pelnonix.schoolinfocore.util.DateTimeUtils;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import java9.util.stream.StreamSupport;

import org.joda.time.DateTime;

public class ConversationMessageModel {
    private UUID id;
    private UUID clientId;
    private String messageBody;
    private int senderUserId;
    private DateTime createdAt;
    private DateTime editedAt;
    private DateTime deletedAt;
    private DateTime hiddenAt;
    private boolean systemMessage;
    private SystemMessageType systemMessageType;
    private ConversationParticipantModel participant;
    private ConversationParticipantModel hiddenBy;
    private List<AttachmentModel> attachments;
    /**
     * Holds pending ChatAttachment entries. updateMessage sets this to null, and after that
     * attachmentCount falls back to the confirmed attachments list.
     */
    private List<ChatAttachment> uploadingAttachments;
    private String status;
    private boolean cannotSend;
    /**
     * Transient, so Java serialization and Gson's default field handling skip sent and delivered;
     * these flags exist only in memory.
     */
    private transient boolean sent;
    private transient boolean delivered;

    /**
     * Kept across updateMessage, which does not copy it.
     */
    private ConversationMessageLayoutType layoutType;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UUID getClientId() { return clientId; }

    public void setClientId(UUID clientId) { this.clientId = clientId; }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public int getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(int senderUserId) {
        this.senderUserId = senderUserId;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(DateTime createdAt) {
        this.createdAt = createdAt;
    }

    public DateTime getEditedAt() {
        return editedAt;
    }

    public void setEditedAt(DateTime editedAt) {
        this.editedAt = editedAt;
    }

    public DateTime getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(DateTime deletedAt) {
        this.deletedAt = deletedAt;
    }

    public DateTime getHiddenAt() { return hiddenAt; }

    public void setHiddenAt(DateTime hiddenAt) { this.hiddenAt = hiddenAt; }

    public boolean isSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(boolean systemMessage) { this.systemMessage = systemMessage; }

    public SystemMessageType getSystemMessageType() { return systemMessageType; }

    public void setSystemMessageType(SystemMessageType systemMessageType) { this.systemMessageType = systemMessageType; }

    public ConversationParticipantModel getParticipant() {
        return participant;
    }

    public void setParticipant(ConversationParticipantModel participant) {
        this.participant = participant;
    }

    public ConversationParticipantModel getHiddenBy() { return hiddenBy; }

    public void setHiddenBy(ConversationParticipantModel hiddenBy) {
        this.hiddenBy = hiddenBy;
    }

    public ConversationMessageLayoutType getLayoutType() { return layoutType; }

    public void setLayoutType(ConversationMessageLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public List<AttachmentModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentModel> attachments) {
        this.attachments = attachments;
    }

    public List<ChatAttachment> getUploadingAttachments() { return uploadingAttachments; }

    public void setUploadingAttachments(List<ChatAttachment> uploadingAttachments) {
        this.uploadingAttachments = uploadingAttachments;
    }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public boolean isCannotSend() {
        return cannotSend;
    }

    public void setCannotSend(boolean cannotSend) {
        this.cannotSend = cannotSend;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    /**
     * Copies id, body, timestamps, hidden info, sender, attachments, status, cannotSend and
     * participant from the incoming copy, and clears uploadingAttachments. clientId,
     * systemMessage, systemMessageType and layoutType keep their current values. The incoming
     * attachments list is assigned by reference.
     */
    public void updateMessage(ConversationMessageModel message) {
        id = message.getId();
        uploadingAttachments = null;
        messageBody = message.getMessageBody();
        createdAt = message.getCreatedAt();
        editedAt = message.getEditedAt();
        deletedAt = message.getDeletedAt();
        hiddenAt = message.getHiddenAt();
        hiddenBy = message.getHiddenBy();
        senderUserId = message.getSenderUserId();
        attachments = message.getAttachments();
        status = message.getStatus();
        cannotSend = message.isCannotSend();
        participant = message.getParticipant();
        // sent and delivered only ever move from false to true here. If this copy has sent true
        // and the incoming one has false, sent stays true.
        if (!sent) {
            sent = message.isSent();
        }
        if (!delivered) {
            delivered = message.isDelivered();
        }
    }

    /**
     * Local means no id has been assigned yet; updateMessage copies the id from the incoming
     * message.
     */
    public boolean isLocalMessage() { return id == null; }

    public DateTime getLocalCreatedAt() { return DateTimeUtils.convertUTCToLocal(createdAt); }

    /**
     * Displayable when the body is non-null or either attachment list has at least one entry. A
     * null body with both lists null or empty gives false.
     */
    public boolean canShow() {
        return messageBody != null || (uploadingAttachments != null && uploadingAttachments.size() > 0) || (attachments != null && attachments.size() > 0);
    }

    /**
     * A non-null uploadingAttachments wins even when it is empty. With an empty upload list and
     * two confirmed attachments, this returns 0, not 2. With both lists null, it returns 0.
     */
    public int attachmentCount() {
        if (uploadingAttachments != null) {
            return uploadingAttachments.size();
        }
        return attachments == null
            ? 0
            : attachments.size();
    }

    /**
     * Unlike attachmentCount, this checks both lists, so an image in either one makes it true.
     */
    public boolean hasImage() {
        if (uploadingAttachments != null && StreamSupport.stream(uploadingAttachments).anyMatch(ChatAttachment::isImage)) {
            return true;
        }

        return attachments != null && StreamSupport.stream(attachments).anyMatch(AttachmentModel::isImage);
    }

    /**
     * True when any element in either list reports isImage as false.
     */
    public boolean hasFile() {
        if (uploadingAttachments != null && StreamSupport.stream(uploadingAttachments).anyMatch(f -> !f.isImage())) {
            return true;
        }

        return attachments != null && StreamSupport.stream(attachments).anyMatch(f -> !f.isImage());
    }

    /**
     * Compares only senderUserId, systemMessage, id, messageBody, createdAt, participant and
     * attachments. A change to editedAt, deletedAt, status, cannotSend or the sent/delivered flags
     * alone leaves two messages equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConversationMessageModel that = (ConversationMessageModel) o;
        return senderUserId == that.senderUserId &&
                systemMessage == that.systemMessage &&
                Objects.equals(id, that.id) &&
                Objects.equals(messageBody, that.messageBody) &&
                Objects.equals(createdAt, that.createdAt) &&
                Objects.equals(participant, that.participant) &&
                Objects.equals(attachments, that.attachments);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields as equals with the 31 multiplier, so equal messages hash
        // alike; null fields and false add 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (messageBody != null ? messageBody.hashCode() : 0);
        result = 31 * result + senderUserId;
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (systemMessage ? 1 : 0);
        result = 31 * result + (participant != null ? participant.hashCode() : 0);
        result = 31 * result + (attachments != null ? attachments.hashCode() : 0);
        return result;
    }
}
