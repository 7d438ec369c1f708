/*
 * Specializes SiaCellAdapter for EventDataNode rows by supplying four things: the element class,
 * an EventDiffUtilCallback for comparing old and new lists, an EventDataNodeComparator for
 * ordering, and the no_event string for the empty state.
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

public class EventListAdapter extends SiaCellAdapter<EventDataNode> {

    /**
     * Runtime class token for the element type, which generic erasure would otherwise hide.
     */
    @Override
    public Class<EventDataNode> getParameterClass() {
        return EventDataNode.class;
    }

    @Override
    public DataNodeDiffUtilCallback getDiffUtilCallback(List<EventDataNode> oldItems, List<EventDataNode> newItems) {
        return new EventDiffUtilCallback(oldItems, newItems);
    }

    @Override
    public Comparator<DataNode> getDataNodeComparator() {
        return new EventDataNodeComparator();
    }

    /**
     * Reads the inherited context field, which in the shown code is assigned by
     * EventListAdapter_.init_.
     */
    @Override
    protected String getEmptyMessage() {
        return context.getString(R.string.no_event);
    }

}
