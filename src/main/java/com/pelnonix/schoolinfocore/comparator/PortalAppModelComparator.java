/*
 * Orders portal apps by ascending sort rank, breaking ties with a case-sensitive name comparison.
 */
package com.pelnonix.schoolinfocore.comparator;

import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;

import java.util.Comparator;

public class PortalAppModelComparator implements Comparator<PortalAppModel> {

    @Override
    public int compare(PortalAppModel lhs, PortalAppModel rhs) {
        // sort by sort rank, otherwise sort by name
        int sortRankResult = ((Integer) lhs.getSortRank()).compareTo(rhs.getSortRank());
        return sortRankResult != 0 ? sortRankResult : lhs.getName().compareTo(rhs.getName());
    }

}
