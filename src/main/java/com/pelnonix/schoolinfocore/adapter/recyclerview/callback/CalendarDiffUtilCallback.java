/*
 * Diff callback for a mixed list of calendar and event nodes held as plain DataNode. Two entries
 * are the same item only when their node ids match and both are calendars or both are events.
 * Because of that rule, a calendar and an event that share an id are treated as a removal plus an
 * insertion. Contents are compared per kind: calendars by name and image, events by name alone.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import androidx.recyclerview.widget.DiffUtil;

import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

/**
 * A Diff util callback for refreshing calendars
 */
public class CalendarDiffUtilCallback extends DiffUtil.Callback {

    private final List<DataNode> oldItems;
    private final List<DataNode> newItems;

    public CalendarDiffUtilCallback(List<DataNode> oldItems, List<DataNode> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    /**
     * A null list counts as empty, so diffing from or to null yields only insertions or only
     * removals.
     */
    @Override
    public int getOldListSize() {
        return oldItems != null ? oldItems.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newItems != null ? newItems.size() : 0;
    }

    /**
     * Example: an old calendar with id 5 against a new event with id 5 gives false, while an old
     * event 5 against a new event 5 gives true.
     */
    @Override
    public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
        DataNode oldItem = oldItems.get(oldItemPosition);
        DataNode newItem = newItems.get(newItemPosition);

        return oldItem.getNodeId() == newItem.getNodeId() && (
                    (oldItem instanceof CalendarDataNode && newItem instanceof CalendarDataNode)
                    || (oldItem instanceof EventDataNode && newItem instanceof EventDataNode)
        );
    }

    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        DataNode oldItem = oldItems.get(oldItemPosition);
        DataNode newItem = newItems.get(newItemPosition);

        // Calendars compare name and image. Every other pairing goes to the event branch, which
        // returns false unless both are events with equal names.
        if(oldItem instanceof CalendarDataNode && newItem instanceof CalendarDataNode) {
            return StringUtils.equals(((CalendarDataNode) oldItem).getName(), ((CalendarDataNode) newItem).getName())
                    && StringUtils.equals(((CalendarDataNode) oldItem).getImage(), ((CalendarDataNode) newItem).getImage());
        } else {
            return (oldItem instanceof EventDataNode && newItem instanceof EventDataNode)
                && StringUtils.equals(((EventDataNode) oldItem).getName(), ((EventDataNode) newItem).getName());
        }
    }
}
