/*
 * Diff callback for form node lists. It matches items by node id through the base class and treats
 * a matched form as unchanged when name and image are equal; no payload is produced.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

/**
 * A Diff util callback for refreshing forms
 */
public class FormDiffUtilCallback extends DataNodeDiffUtilCallback<FormDataNode> {
    public FormDiffUtilCallback(List<FormDataNode> oldItems, List<FormDataNode> newItems) {
        super(oldItems, newItems);
    }

    /**
     * Only pairs that share a node id arrive here, so both positions are valid.
     */
    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        FormDataNode oldItem = oldItems.get(oldItemPosition);
        FormDataNode newItem = newItems.get(newItemPosition);

        return StringUtils.equals(oldItem.getName(), newItem.getName())
                && StringUtils.equals(oldItem.getImage(), newItem.getImage());
    }

    /**
     * Returning null lets the base class fall back to DiffUtil's default null payload.
     */
    @Override
    protected Object getChangePayloadImpl(int oldItemPosition, int newItemPosition) {
        return null;
    }
}
