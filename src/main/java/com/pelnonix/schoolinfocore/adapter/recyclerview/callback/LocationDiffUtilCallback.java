/*
 * Diff callback for location node lists. Items match by node id through the base class and count
 * as unchanged when their names are equal; no payload is produced.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

/**
 * A Diff util callback for refreshing locations
 */
public class LocationDiffUtilCallback extends DataNodeDiffUtilCallback<LocationDataNode> {

    public LocationDiffUtilCallback(List<LocationDataNode> oldItems, List<LocationDataNode> newItems) {
        super(oldItems, newItems);
    }

    /**
     * Only the name is compared, so changes to any other location field do not trigger a rebind.
     */
    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        LocationDataNode oldItem = oldItems.get(oldItemPosition);
        LocationDataNode newItem = newItems.get(newItemPosition);

        return StringUtils.equals(oldItem.getName(), newItem.getName());
    }

    /**
     * Null defers to the base class and DiffUtil's default null payload.
     */
    @Override
    protected Object getChangePayloadImpl(int oldItemPosition, int newItemPosition) {
        return null;
    }
}
