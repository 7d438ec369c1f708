/*
 * Diff callback for info page node lists. Identity comes from the base class's node-id check, and
 * matched pages count as unchanged when both name and image are equal; no change payload is
 * produced.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import com.pelnonix.schoolinfocore.model.dto.v2.InfoPageDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

/**
 * A Diff util callback for refreshing info pages
 */
public class InfoPageDiffUtilCallback extends DataNodeDiffUtilCallback<InfoPageDataNode> {
    public InfoPageDiffUtilCallback(List<InfoPageDataNode> oldItems, List<InfoPageDataNode> newItems) {
        super(oldItems, newItems);
    }

    /**
     * DiffUtil calls this only after areItemsTheSame returned true, so both indexes are in range.
     */
    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        InfoPageDataNode oldItem = oldItems.get(oldItemPosition);
        InfoPageDataNode newItem = newItems.get(newItemPosition);

        return StringUtils.equals(oldItem.getName(), newItem.getName())
                && StringUtils.equals(oldItem.getImage(), newItem.getImage());
    }

    /**
     * Null makes the base class return DiffUtil's default payload, so a changed page is rebound in
     * full.
     */
    @Override
    protected Object getChangePayloadImpl(int oldItemPosition, int newItemPosition) {
        return null;
    }
}
