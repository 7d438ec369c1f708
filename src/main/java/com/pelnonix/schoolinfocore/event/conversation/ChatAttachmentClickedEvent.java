/*
 * Carries one file id String, fixed at construction, with no null or format check.
 */
package com.pelnonix.schoolinfocore.event.conversation;

public class ChatAttachmentClickedEvent {
    private final String fileId;

    public String getFileId() {
        return fileId;
    }

    public ChatAttachmentClickedEvent(String fileId) {
        this.fileId = fileId;
    }
}
