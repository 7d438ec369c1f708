/*
 * Marks a loading row by overriding isLoading to return true.
 */
package com.pelnonix.schoolinfocore.model.local.chat;

public class ChatMessageLoadingItem extends ChatMessageListItem {

    @Override
    public boolean isLoading() {
        return true;
    }
}
