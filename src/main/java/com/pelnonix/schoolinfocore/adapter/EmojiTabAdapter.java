/*
 * Pager adapter with a fixed six pages, each an EmojiListFragment built once when the adapter is
 * constructed, with its own emojiPage value. getItem returns the stored fragment for a position.
 * refreshRecentEmojis refreshes only the first fragment.
 */
package com.pelnonix.schoolinfocore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnonix.schoolinfocore.fragment.conversation.emoji.EmojiListFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.emoji.EmojiListFragment_;

public class EmojiTabAdapter extends FragmentPagerAdapter {

    /**
     * tab1 is built with Integer.MIN_VALUE, while the other tabs use 1 to 5. tab1 is also the
     * fallback in getItem and the only fragment refreshRecentEmojis touches.
     */
    private EmojiListFragment tab1 = EmojiListFragment_.builder().emojiPage(Integer.MIN_VALUE).build();
    private EmojiListFragment tab2 = EmojiListFragment_.builder().emojiPage(1).build();
    private EmojiListFragment tab3 = EmojiListFragment_.builder().emojiPage(2).build();
    private EmojiListFragment tab4 = EmojiListFragment_.builder().emojiPage(3).build();
    private EmojiListFragment tab5 = EmojiListFragment_.builder().emojiPage(4).build();
    private EmojiListFragment tab6 = EmojiListFragment_.builder().emojiPage(5).build();

    public EmojiTabAdapter(FragmentManager fragmentManager) {
        // With this behavior only the current page's fragment reaches the resumed state.
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return tab1;
            case 1:
                return tab2;
            case 2:
                return tab3;
            case 3:
                return tab4;
            case 4:
                return tab5;
            case 5:
                return tab6;
            // Any position outside 0 to 5 returns tab1, so getItem never returns null.
            default:
                return tab1;
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of cases handled in getItem.
        return 6;
    }

    public void refreshRecentEmojis() {
        tab1.refreshEmojis();
    }

}
