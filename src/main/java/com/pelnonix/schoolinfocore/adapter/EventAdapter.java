/*
 * Cell adapter for EventDataNode rows. It supplies SiaCellAdapter with the node class, an
 * EventDiffUtilCallback for list diffs, the no_event string as its empty message, and an
 * EventDataNodeComparator for ordering data nodes.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.DataNodeDiffUtilCallback;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.EventDiffUtilCallback;
import com.pelnonix.schoolinfocore.comparator.EventDataNodeComparator;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;

import java.util.Comparator;
import java.util.List;

public class EventAdapter extends SiaCellAdapter<EventDataNode> {

    @Override
    public Class<EventDataNode> getParameterClass() {
        return EventDataNode.class;
    }

    @Override
    public DataNodeDiffUtilCallback getDiffUtilCallback(List<EventDataNode> newItems, List<EventDataNode> oldItems) {
        return new EventDiffUtilCallback(newItems, oldItems);
    }

    @Override
    protected String getEmptyMessage() {
        // Uses the inherited context, so it must be set before the empty message is requested.
        return context.getString(R.string.no_event);
    }

    @Override
    public Comparator<DataNode> getDataNodeComparator() {
        // Each call returns a new comparator instance.
        return new EventDataNodeComparator();
    }

}
