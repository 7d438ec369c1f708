/*
 * Orders data nodes with categories (non-leaf nodes) first, then by ascending sort rank, then by
 * sort property. Nodes are compared by node id when either property is null.
 */
package com.pelnonix.schoolinfocore.comparator;

import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;

import java.util.Comparator;

public class DataNodeComparator implements Comparator<DataNode> {

    @Override
    public int compare(DataNode n1, DataNode n2) {
        // non-leaf [Categories] before leaf [Entity]
        if (!n1.isLeaf() && n2.isLeaf())
            return -1;
        else if (n1.isLeaf() && !n2.isLeaf())
            return 1;
            // sort by sort rank
        else if (n1.getSortRank() < n2.getSortRank())
            return -1;
        else if (n1.getSortRank() > n2.getSortRank())
            return 1;
        else
            return compareBySortProperties(n1, n2);
    }

    /**
     * Public so that subclasses can replace only the final tie-break. For example, property "A"
     * against "B" gives a negative result, while a null property falls to ids 7 against 3, which
     * gives 1.
     */
    public int compareBySortProperties(DataNode n1, DataNode n2) {
        String p1 = n1.getSortProperty();
        String p2 = n2.getSortProperty();

        if (p1 != null && p2 != null) {
            return p1.compareTo(p2);
        } else {
            return n1.getNodeId() > n2.getNodeId() ? 1 : n1.getNodeId() < n2.getNodeId() ? -1 : 0;
        }
    }
}
