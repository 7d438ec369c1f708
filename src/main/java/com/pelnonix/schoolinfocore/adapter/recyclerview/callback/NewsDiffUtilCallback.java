/*
 * Diff callback for news node lists. It matches items by node id through the base class and
 * compares title, HTML body, feed image URL and the read and pinned flags to decide whether a
 * matched item changed; no partial payload is produced.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

/**
 * A Diff util callback for refreshing News
 */
public class NewsDiffUtilCallback extends DataNodeDiffUtilCallback<NewsDataNode> {
    public NewsDiffUtilCallback(List<NewsDataNode> oldItems, List<NewsDataNode> newItems) {
        super(oldItems, newItems);
    }

    /**
     * Every compared field must match. For example, marking an item read, with all else equal,
     * makes this return false, so DiffUtil reports a change and the row is rebound.
     */
    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        NewsDataNode oldItem = oldItems.get(oldItemPosition);
        NewsDataNode newItem = newItems.get(newItemPosition);

        return StringUtils.equals(oldItem.getTitle(), newItem.getTitle())
                && StringUtils.equals(oldItem.getBodyHtml(), newItem.getBodyHtml())
                && StringUtils.equals(oldItem.getNewsfeedImageUrl(), newItem.getNewsfeedImageUrl())
                && oldItem.isRead() == newItem.isRead()
                && oldItem.isPinned() == newItem.isPinned();
    }

    /**
     * Null defers to the base class, whose default payload is null, so a changed news item is
     * rebound in full.
     */
    @Override
    protected Object getChangePayloadImpl(int oldItemPosition, int newItemPosition) {
        return null;
    }
}
