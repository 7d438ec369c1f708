/*
 * Pager adapter for the create-conversation screen. It has one page, or two when public
 * conversations are enabled. Page 0 is a new CreateConversationFragment given the online user set,
 * and page 1 is a PublicConversationsFragment. The behavior flag in the constructor keeps only the
 * current page in the resumed state.
 */
package com.pelnonix.schoolinfocore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnonix.schoolinfocore.fragment.conversation.CreateConversationFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.CreateConversationFragment_;
import com.pelnonix.schoolinfocore.fragment.conversation.PublicConversationsFragment_;

import java.util.Set;

public class CreateConversationFragmentAdapter extends FragmentPagerAdapter {

    private final boolean showPublicConversations;
    private final Set<Integer> onlineUsers;

    public CreateConversationFragmentAdapter(FragmentManager fm, boolean showPublicConversations, Set<Integer> onlineUsers) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.showPublicConversations = showPublicConversations;
        this.onlineUsers = onlineUsers;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                CreateConversationFragment createConversationFragment = CreateConversationFragment_.builder().build();
                createConversationFragment.setOnlineUsers(onlineUsers);
                return createConversationFragment;
            case 1:
                // With showPublicConversations false, this case falls through to default, which
                // builds page 0 again. getCount then reports 1, so normal paging does not ask for
                // position 1.
                if (showPublicConversations) {
                    return PublicConversationsFragment_.builder().build();
                }
            default:
                return getItem(0);
        }
    }

    @Override
    public int getCount() {
        return showPublicConversations ? 2 : 1;
    }
}
