/*
 * Diff callback for contact node lists. It relies on the base class's node-id identity and treats
 * two matched contacts as unchanged when name and image are equal; no change payload is produced.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

/**
 * A Diff util callback for refreshing contacts
 */
public class ContactDiffUtilCallback extends DataNodeDiffUtilCallback<ContactDataNode> {

    public ContactDiffUtilCallback(List<ContactDataNode> oldItems, List<ContactDataNode> newItems) {
        super(oldItems, newItems);
    }

    /**
     * Only pairs already matched by node id reach this method, so both positions are valid
     * indexes.
     */
    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        ContactDataNode oldItem = oldItems.get(oldItemPosition);
        ContactDataNode newItem = newItems.get(newItemPosition);

        return StringUtils.equals(oldItem.getName(), newItem.getName())
                && StringUtils.equals(oldItem.getImage(), newItem.getImage());
    }

    /**
     * Null defers to the base class, which then returns DiffUtil's default null payload, causing a
     * full rebind on change.
     */
    @Override
    protected Object getChangePayloadImpl(int oldItemPosition, int newItemPosition) {
        return null;
    }
}
