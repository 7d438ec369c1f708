/*
 * Orders sponsor nodes with highlighted sponsors first, then by ascending sort rank, then by name.
 */
package com.pelnonix.schoolinfocore.comparator;

import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;

import java.util.Comparator;

public class SponsorDataNodeComparator implements Comparator<DataNode> {

    @Override
    public int compare(DataNode lhs, DataNode rhs) {
        // Both arguments must be SponsorDataNode instances, or the casts throw ClassCastException.
        SponsorDataNode o1 = (SponsorDataNode) lhs;
        SponsorDataNode o2 = (SponsorDataNode) rhs;

        if (o1.isHighlighted() && !o2.isHighlighted()) {
            return -1;
        } else if (!o1.isHighlighted() && o2.isHighlighted()) {
            return 1;
        } else {
            if (o1.getSortRank() < o2.getSortRank()) return -1;
            else if (o1.getSortRank() > o2.getSortRank()) return 1;
            else return o1.getName().compareTo(o2.getName());
        }
    }
}
