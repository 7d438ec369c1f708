/*
 * Carries the list of ChatAttachment items to send in one message; the list is stored by
 * reference, not copied, so the caller and readers share it.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;

import java.util.List;

public class SendChatAttachmentsMessageEvent {
    private final List<ChatAttachment> attachments;

    public List<ChatAttachment> getAttachments() {
        return attachments;
    }

    public SendChatAttachmentsMessageEvent(List<ChatAttachment> attachments) {
        this.attachments = attachments;
    }
}
