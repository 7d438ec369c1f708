package com.pelnonix.schoolinfocore.fragment.conversation.emoji;

import com.pelnonix.schoolinfocore.service.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class EmojiService {

    protected PreferencesManager preferencesManager;

    /**
     * Returns a new list, so changes by the caller do not reach the list returned by
     * preferencesManager.
     */
    public List<String> getRecentEmojis() {
        List<String> recentEmojis = preferencesManager.getRecentEmojis();
        return new ArrayList<>(recentEmojis);
    }

    /**
     * Moves an emoji to the front of the stored list of recent emojis
     *
     * @param emoji the emoji to record
     */
    public void addRecentEmoji(String emoji) {
        // Removing first keeps each emoji in the list only once. The latest use moves to the
        // front, and the list is not trimmed here.
        List<String> recentEmojis = preferencesManager.getRecentEmojis();
        recentEmojis.remove(emoji);
        recentEmojis.add(0, emoji);
        preferencesManager.setRecentEmojis(recentEmojis);
    }
}
