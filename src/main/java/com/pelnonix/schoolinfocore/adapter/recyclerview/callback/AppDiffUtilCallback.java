/*
 * Diff callback for lists of app store link nodes. Identity comes from the base class's node-id
 * match, and two matched items count as unchanged when both name and image are equal; no
 * partial-change payload is produced.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

/**
 * A Diff util callback for refreshing app store links
 */
public class AppDiffUtilCallback extends DataNodeDiffUtilCallback<AppStoreLinkDataNode> {
    public AppDiffUtilCallback(List<AppStoreLinkDataNode> oldItems, List<AppStoreLinkDataNode> newItems) {
        super(oldItems, newItems);
    }

    /**
     * DiffUtil only calls this for pairs that areItemsTheSame matched, so both indexes fall inside
     * their lists here.
     */
    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        AppStoreLinkDataNode oldItem = oldItems.get(oldItemPosition);
        AppStoreLinkDataNode newItem = newItems.get(newItemPosition);

        return StringUtils.equals(oldItem.getName(), newItem.getName())
                && StringUtils.equals(oldItem.getImage(), newItem.getImage());
    }

    /**
     * Returning null makes the base class fall back to DiffUtil's default payload, which is null,
     * so a changed link is rebound in full.
     */
    @Override
    protected Object getChangePayloadImpl(int oldItemPosition, int newItemPosition) {
        return null;
    }
}
