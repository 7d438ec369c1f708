/*
 * Diff callback for conversation attachment models. Items match by the id of their attachment, and
 * contents are always reported equal. As a result, a matched attachment never produces a change
 * notification, only moves, insertions and removals.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import androidx.recyclerview.widget.DiffUtil;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationAttachmentModel;

import java.util.List;

/**
 * A Diff util callback for refreshing conversation attachments
 */
public class ConversationAttachmentDiffUtilCallback extends DiffUtil.Callback {

    protected final List<ConversationAttachmentModel> oldItems;
    protected final List<ConversationAttachmentModel> newItems;

    public ConversationAttachmentDiffUtilCallback(List<ConversationAttachmentModel> oldItems, List<ConversationAttachmentModel> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems == null ? 0 : oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems == null ? 0 : newItems.size();
    }

    /**
     * A position past the end of either list, or a null list, leaves that side null. Any exception
     * during lookup is printed and swallowed, so in those cases the method answers false rather
     * than throwing.
     */
    @Override
    public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
        ConversationAttachmentModel oldItem = null;
        ConversationAttachmentModel newItem = null;

        try {
            if (getOldListSize() > oldItemPosition) {
                oldItem = oldItems.get(oldItemPosition);
            }

            if (getNewListSize() > newItemPosition) {
                newItem = newItems.get(newItemPosition);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // A model whose attachment is null never matches any entry in the other list.
        return oldItem != null && newItem != null && oldItem.getAttachment() != null && newItem.getAttachment() != null &&
                oldItem.getAttachment().getId().equals(newItem.getAttachment().getId());
    }

    /**
     * Always true, so DiffUtil issues no change event for a matched pair even when other fields
     * differ.
     */
    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        return true;
    }
}
