/*
 * Pager adapter for the participant tabs of a conversation. Admins of a public conversation get
 * two pages, participants and pending requests, and everyone else gets only the participants page.
 * Each page is built as a new fragment and given the conversation and the enabled flag; only the
 * participants page also receives the online users.
 */
package com.pelnonix.schoolinfocore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnonix.schoolinfocore.fragment.conversation.ParticipantsFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.ParticipantsFragment_;
import com.pelnonix.schoolinfocore.fragment.conversation.PendingRequestsFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.PendingRequestsFragment_;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;

import java.util.Set;

public class ParticipantTabsFragmentAdapter extends FragmentPagerAdapter {
    private final ConversationModel conversation;
    private final boolean publicConversationAdmin;
    private final Set<Integer> onlineUsers;
    private final boolean isEnabled;

    public ParticipantTabsFragmentAdapter(FragmentManager fm,
                                          ConversationModel conversation,
                                          boolean publicConversationAdmin,
                                          Set<Integer> onlineUsers,
                                          boolean isEnabled) {
        // With this behavior only the visible page reaches the resumed state; the others stop at
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.conversation = conversation;
        this.publicConversationAdmin = publicConversationAdmin;
        this.onlineUsers = onlineUsers;
        this.isEnabled = isEnabled;
    }

    @Override
    public Fragment getItem(int position) {
        // With a single page, any position yields the participants fragment.
        if (!publicConversationAdmin) {
            return getParticipantsFragment();
        }

        switch (position) {
            case 0:
                return getParticipantsFragment();
            case 1:
                return getPendingRequestsFragment();
        }

        // Positions above 1 are outside the range allowed by getCount.
        return null;
    }

    @Override
    public int getCount() {
        // The page count follows the same admin flag as getItem, so the two stay consistent.
        return publicConversationAdmin ? 2 : 1;
    }

    private ParticipantsFragment getParticipantsFragment() {
        // Each call builds and configures a new fragment instead of reusing one.
        ParticipantsFragment fragment = ParticipantsFragment_.builder().build();
        fragment.setConversation(conversation);
        fragment.setOnlineUsers(onlineUsers);
        fragment.setConversationsActive(isEnabled);
        return fragment;
    }

    private PendingRequestsFragment getPendingRequestsFragment() {
        PendingRequestsFragment fragment = PendingRequestsFragment_.builder().build();
        fragment.setConversation(conversation);
        fragment.setConversationsActive(isEnabled);
        return fragment;
    }
}
