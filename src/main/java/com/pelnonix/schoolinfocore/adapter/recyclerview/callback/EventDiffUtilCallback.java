/*
 * Diff callback for event node lists. It uses the base class's node-id identity and treats matched
 * events as unchanged when both name and interval string are equal; no partial-change payload is
 * produced.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

/**
 * A Diff util callback for refreshing events
 */
public class EventDiffUtilCallback extends DataNodeDiffUtilCallback<EventDataNode> {
    public EventDiffUtilCallback(List<EventDataNode> oldItems, List<EventDataNode> newItems) {
        super(oldItems, newItems);
    }

    /**
     * The interval string is part of the check, so moving an event's time with its name unchanged
     * still reports a change.
     */
    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        EventDataNode oldItem = oldItems.get(oldItemPosition);
        EventDataNode newItem = newItems.get(newItemPosition);

        return StringUtils.equals(oldItem.getName(), newItem.getName())
                && StringUtils.equals(oldItem.getIntervalStr(), newItem.getIntervalStr());
    }

    /**
     * Null defers to the base class's default payload, which leads to a full rebind of a changed
     * event.
     */
    @Override
    protected Object getChangePayloadImpl(int oldItemPosition, int newItemPosition) {
        return null;
    }
}
