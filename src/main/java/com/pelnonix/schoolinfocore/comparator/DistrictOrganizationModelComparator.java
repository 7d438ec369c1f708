/*
 * Orders district organizations with a primary site first, then by ascending sort rank, then by
 * name.
 */
package com.pelnonix.schoolinfocore.comparator;

import com.pelnonix.schoolinfocore.model.local.DistrictOrganizationModel;

import java.util.Comparator;

public class DistrictOrganizationModelComparator implements Comparator<DistrictOrganizationModel> {

    @Override
    public int compare(DistrictOrganizationModel lhs, DistrictOrganizationModel rhs) {
        // Primary site before SubSite
        if (lhs.isPrimarySite())
            return -1;
        else if (rhs.isPrimarySite())
            return 1;
        else {
            // sort by sort rank, otherwise sort by name
            int sortRankResult = ((Integer) lhs.getSortRank()).compareTo(rhs.getSortRank());
            // The sort rank is boxed to Integer to use compareTo. Equal ranks fall through to a
            // case-sensitive name comparison.
            return sortRankResult != 0 ? sortRankResult : lhs.getName().compareTo(rhs.getName());
        }
    }

}
