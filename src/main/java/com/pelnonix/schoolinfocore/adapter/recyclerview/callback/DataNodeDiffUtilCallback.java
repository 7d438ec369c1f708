package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import androidx.recyclerview.widget.DiffUtil;

import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;

import java.util.List;

/**
 * Base implementation of a DiffUtil.Callback for DataNodes.
 *
 * Default behaviour is as follows:
 * <ul>
 *     <li>uses the {@link DataNode#getNodeId()} to determine whether the items in the old/new lists represent the same node.</li>
 *     <li>{@link #areContentsTheSame(int, int)} needs implementation.</li>
 *     <li>{@link #getChangePayload(int, int)} returns the result of {@link #getChangePayloadImpl(int, int)} unless that is {@code null}.</li>
 * </ul>
 */

public abstract class DataNodeDiffUtilCallback<T extends DataNode>  extends DiffUtil.Callback {

    /**
     * Either list may be null and is then treated as empty by the size methods.
     */
    protected final List<T> oldItems;
    protected final List<T> newItems;

    protected DataNodeDiffUtilCallback(final List<T> oldItems, final List<T> newItems) {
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
     * A position outside either list leaves that item null and yields false. Identity is the node
     * id alone; unlike the calendar callback, the item type is not compared.
     */
    @Override
    public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
        DataNode oldItem = null;
        DataNode newItem = null;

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

        return oldItem != null && newItem != null && oldItem.getNodeId() == newItem.getNodeId();
    }

    /**
     * A non-null payload from the subclass is passed to partial binding; null falls back to the
     * DiffUtil default.
     */
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        final Object changePayload = getChangePayloadImpl(oldItemPosition, newItemPosition);
        return changePayload != null ? changePayload : super.getChangePayload(oldItemPosition, newItemPosition);
    }

    /**
     * Returns the change payload
     */
    protected abstract Object getChangePayloadImpl(int oldItemPosition, int newItemPosition);

    /**
     * Re-declared abstract so every subclass must decide which fields count as a content change.
     */
    @Override
    public abstract boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition);
}
