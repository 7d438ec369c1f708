/*
 * Diff callback for conversation models. Identity is the conversation id compared with equals, and
 * contents use the model's own equals, so what counts as a change depends on that method. Both
 * checks guard their lookups against out-of-range positions and swallowed exceptions, and the
 * payload is left to DiffUtil's default.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import androidx.recyclerview.widget.DiffUtil;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;

import java.util.List;

/**
 * A Diff util callback for refreshing conversations
 */
public class ConversationDiffUtilCallback extends DiffUtil.Callback {

    protected final List<ConversationModel> oldItems;
    protected final List<ConversationModel> newItems;

    public ConversationDiffUtilCallback(List<ConversationModel> oldItems, List<ConversationModel> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    /**
     * A null list is treated as size 0, which also makes the bounds checks below skip it.
     */
    @Override
    public int getOldListSize() {
        return oldItems == null ? 0 : oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems == null ? 0 : newItems.size();
    }

    /**
     * An index beyond a list's size, or a null list, leaves that side null and the answer false;
     * exceptions during lookup are printed rather than thrown.
     */
    @Override
    public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
        ConversationModel oldItem = null;
        ConversationModel newItem = null;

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

        // Ids are compared with equals, so two distinct objects carrying the same conversation id
        // count as one item.
        return oldItem != null && newItem != null && oldItem.getId().equals(newItem.getId());
    }

    /**
     * Uses the same guarded lookup as areItemsTheSame. If either side cannot be fetched, the pair
     * is reported as changed.
     */
    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        ConversationModel oldItem = null;
        ConversationModel newItem = null;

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
        return oldItem != null && newItem != null && oldItem.equals(newItem);
    }

    /**
     * Defers to DiffUtil's default, which returns null, so a changed conversation is rebound in
     * full.
     */
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
