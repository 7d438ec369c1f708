/*
 * Keeps the category-first and rank ordering of DataNodeComparator, but for two event nodes it
 * replaces the final tie-break with a comparison of start times. Other nodes use the inherited
 * tie-break.
 */
package com.pelnonix.schoolinfocore.comparator;

import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;

import org.joda.time.DateTime;

public class EventDataNodeComparator extends DataNodeComparator {

    @Override
    public int compareBySortProperties(DataNode n1, DataNode n2) {
        if (n1 instanceof EventDataNode && n2 instanceof EventDataNode) {
            EventDataNode en1 = (EventDataNode) n1;
            EventDataNode en2 = (EventDataNode) n2;

            DateTime k1 = en1.getStart();
            DateTime k2 = en2.getStart();
            // An event with no start time is keyed by its end time. If either key is still null,
            // the dates are skipped and the inherited comparison is used.
            if (k1 == null) k1 = en1.getEnd();
            if (k2 == null) k2 = en2.getEnd();

            if (k1 != null && k2 != null) {
                int res = k1.compareTo(k2);
                // Equal times fall back to the sort property or node id comparison.
                return res == 0 ? super.compareBySortProperties(n1, n2) : res;
            } else {
                return super.compareBySortProperties(n1, n2);
            }
        } else {
            return super.compareBySortProperties(n1, n2);
        }
    }

}
