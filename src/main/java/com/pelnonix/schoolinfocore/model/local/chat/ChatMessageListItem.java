/*
 * Base for chat list rows; both type checks default to false.
 */
package com.pelnonix.schoolinfocore.model.local.chat;

public abstract class ChatMessageListItem {

    public boolean isHeader() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }
}
