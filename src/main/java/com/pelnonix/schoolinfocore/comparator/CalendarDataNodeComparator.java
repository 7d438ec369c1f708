/*
 * Orders mixed calendar and event nodes for display, testing rules in a fixed order where the
 * first rule that decides wins. Calendars come before events, and the all-events calendar comes
 * before the other calendars. Two events are passed to EventDataNodeComparator, so they are
 * ordered by date and never by rank. Other pairs go by leaf status, then sort rank, then sort
 * property or node id. For example, calendars ranked 2 and 5 return -1.
 */
package com.pelnonix.schoolinfocore.comparator;

import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;

import java.util.Comparator;

public class CalendarDataNodeComparator implements Comparator<DataNode> {

    /**
     * Reused for every event pair, because the comparator holds no state.
     */
    private EventDataNodeComparator mEventDataNodeComparator = new EventDataNodeComparator();

    @Override
    public int compare(DataNode first, DataNode second) {
        // Calendars always come before Events
        if (first instanceof CalendarDataNode && second instanceof EventDataNode)
            return -1;
        else if (first instanceof EventDataNode && second instanceof CalendarDataNode)
            return 1;
            // the All-Events calendar always comes before other calendars
        else if (first instanceof CalendarDataNode && ((CalendarDataNode) first).isAllEventsCalendar())
            return -1;
        else if (second instanceof CalendarDataNode && ((CalendarDataNode) second).isAllEventsCalendar())
            return 1;
            // events sorted by event start date; calendars otherwise sorted by sort rank preference
        else if (first instanceof EventDataNode && second instanceof EventDataNode)
            return mEventDataNodeComparator.compareBySortProperties(first, second);
            // non-leaf [Calendars] before leaf [Events]
        else if (!first.isLeaf() && second.isLeaf())
            return -1;
        else if (first.isLeaf() && !second.isLeaf())
            return 1;
            // sort by sort rank
        else if (first.getSortRank() < second.getSortRank())
            return -1;
        else if (first.getSortRank() > second.getSortRank())
            return 1;
        else
            return compareBySortProperties(first, second);
    }

    /**
     * Compares the two sort properties as text when both are present. If either one is null, it
     * falls back to comparing node ids.
     */
    private int compareBySortProperties(DataNode n1, DataNode n2) {
        String p1 = n1.getSortProperty();
        String p2 = n2.getSortProperty();

        if (p1 != null && p2 != null) {
            return p1.compareTo(p2);
        } else {
            // Compares ids directly rather than subtracting them, so a large difference cannot
            // overflow the sign.
            return n1.getNodeId() > n2.getNodeId() ? 1 : n1.getNodeId() < n2.getNodeId() ? -1 : 0;
        }
    }

}
