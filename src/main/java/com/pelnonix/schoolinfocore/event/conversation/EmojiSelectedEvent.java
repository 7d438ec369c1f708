/*
 * Carries one emoji String, stored as given with no null or format check.
 */
package com.pelnonix.schoolinfocore.event.conversation;

public class EmojiSelectedEvent {
    private final String emoji;

    public String getEmoji() {
        return emoji;
    }

    public EmojiSelectedEvent(String emoji) {
        this.emoji = emoji;
    }
}
