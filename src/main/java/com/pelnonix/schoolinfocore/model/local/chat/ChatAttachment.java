/*
 * Describes a file attached to a chat by content Uri, file name, MIME type and image flag. The id
 * starts as null because the constructor does not take it; setId fills it later, and it is the
 * only field that can change.
 */
package com.pelnonix.schoolinfocore.model.local.chat;

import android.net.Uri;

public class ChatAttachment {

    private String id;
    private Uri fileUri;
    private String fileName;
    private String mimeType;
    private boolean image;

    public ChatAttachment(Uri fileUri, String fileName, String mimeType, boolean image) {
        this.fileUri = fileUri;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isImage() {
        return image;
    }
}
