/*
 * Marks a header row in a chat message list. isHeader returns true and the row carries the
 * DateTime given to its constructor.
 */
package com.pelnonix.schoolinfocore.model.local.chat;

import org.joda.time.DateTime;

public class ChatMessageGroupHeader extends ChatMessageListItem {

    private DateTime date;

    public DateTime getDate() {
        return date;
    }

    public ChatMessageGroupHeader(DateTime date) {
        this.date = date;
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
