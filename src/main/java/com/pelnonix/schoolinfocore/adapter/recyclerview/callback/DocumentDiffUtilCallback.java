/*
 * Diff callback for document node lists. It uses the base class's node-id identity, treats matched
 * documents as unchanged when name and image are equal, and produces no change payload.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

/**
 * A Diff util callback for refreshing documents
 */
public class DocumentDiffUtilCallback extends DataNodeDiffUtilCallback<DocumentDataNode> {
    public DocumentDiffUtilCallback(List<DocumentDataNode> oldItems, List<DocumentDataNode> newItems) {
        super(oldItems, newItems);
    }

    /**
     * DiffUtil reaches this only for pairs matched by node id, so both indexes are in range.
     */
    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        DocumentDataNode oldItem = oldItems.get(oldItemPosition);
        DocumentDataNode newItem = newItems.get(newItemPosition);

        return StringUtils.equals(oldItem.getName(), newItem.getName())
                && StringUtils.equals(oldItem.getImage(), newItem.getImage());
    }

    /**
     * Null defers to the base class and DiffUtil's default payload, so a changed document is
     * rebound in full.
     */
    @Override
    protected Object getChangePayloadImpl(int oldItemPosition, int newItemPosition) {
        return null;
    }
}
