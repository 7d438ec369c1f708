/*
 * Feeds a pager one page per chat attachment, building a new fragment for each requested position.
 * Each fragment receives its attachment, the shared dialog mode, a 1-based index and the total
 * count. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
 */
package com.pelnonix.schoolinfocore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnonix.schoolinfocore.fragment.conversation.ChatAttachmentDialogMode;
import com.pelnonix.schoolinfocore.fragment.conversation.ChatAttachmentItemFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.ChatAttachmentItemFragment_;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;

import java.util.List;

public class ChatAttachmentItemFragmentAdapter extends FragmentPagerAdapter
{
    /**
     * The list is kept by reference, and getCount reads its size on each call.
     */
    private final List<ChatAttachment> attachments;
    private final ChatAttachmentDialogMode mode;

    public ChatAttachmentItemFragmentAdapter(FragmentManager manager, List<ChatAttachment> attachments, ChatAttachmentDialogMode mode)
    {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        this.attachments = attachments;
        this.mode = mode;
    }

    @Override
    public Fragment getItem(int position)
    {
        ChatAttachment attachment = attachments.get(position);
        ChatAttachmentItemFragment fragment = ChatAttachmentItemFragment_.builder().build();

        fragment.setAttachment(attachment);
        fragment.setMode(mode);
        // The index is 1-based; for example, position 0 of three attachments shows as 1 of 3.
        fragment.setAttachmentIndex(position + 1);
        fragment.setAttachmentsCount(attachments.size());

        return fragment;
    }

    @Override
    public int getCount()
    {
        return attachments.size();
    }
}
