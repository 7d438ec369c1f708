/*
 * Groups portal app models into three distance bands, each a TreeSet. Because no comparator is
 * given, each set orders and deduplicates its elements by their natural ordering. The constructor
 * starts all three sets empty, and callers fill them or replace them through the setters. The band
 * methods read all three sets, so a set replaced with null makes them throw.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;

import java.util.List;
import java.util.TreeSet;

public class PortalAppsByDistanceResult {

    private TreeSet<PortalAppModel> appsWithinOneMile;
    private TreeSet<PortalAppModel> appsWithinTenMiles;
    private TreeSet<PortalAppModel> appsWithinThirtyMiles;

    public TreeSet<PortalAppModel> getAppsWithinOneMile() {
        return appsWithinOneMile;
    }

    public void setAppsWithinOneMile(TreeSet<PortalAppModel> appsWithinOneMile) {
        this.appsWithinOneMile = appsWithinOneMile;
    }

    public TreeSet<PortalAppModel> getAppsWithinTenMiles() {
        return appsWithinTenMiles;
    }

    public void setAppsWithinTenMiles(TreeSet<PortalAppModel> appsWithinTenMiles) {
        this.appsWithinTenMiles = appsWithinTenMiles;
    }

    public TreeSet<PortalAppModel> getAppsWithinThirtyMiles() {
        return appsWithinThirtyMiles;
    }

    public void setAppsWithinThirtyMiles(TreeSet<PortalAppModel> appsWithinThirtyMiles) {
        this.appsWithinThirtyMiles = appsWithinThirtyMiles;
    }

    public PortalAppsByDistanceResult() {
        appsWithinOneMile = new TreeSet<>();
        appsWithinTenMiles = new TreeSet<>();
        appsWithinThirtyMiles = new TreeSet<>();
    }

    /**
     * Sums the three band sizes. An app placed in two bands is counted twice, for example 2 + 3 +
     * 0 = 5.
     */
    public int getAllCount() {
        return appsWithinOneMile.size() + appsWithinTenMiles.size() + appsWithinThirtyMiles.size();
    }

    /**
     * Returns the first non-empty band, nearest first. For example, with the one-mile band empty
     * and three apps within ten miles, the ten-mile set is returned. When all three are empty, the
     * empty thirty-mile set is returned. The live set is returned, not a copy.
     */
    public TreeSet<PortalAppModel> getClosestSchools() {
        if (appsWithinOneMile.size() > 0) {
            return appsWithinOneMile;
        } else if (appsWithinTenMiles.size() > 0) {
            return appsWithinTenMiles;
        } else {
            return appsWithinThirtyMiles;
        }
    }

    /**
     * Checks the bands nearest first and returns true at the first app whose id is not in
     * savedIds. It returns false only when every app's id is saved or all bands are empty. An
     * empty savedIds list gives true as soon as any app exists.
     */
    public boolean hasAnyNonSavedSchool(List<Integer> savedIds) {

        for (PortalAppModel model : appsWithinOneMile) {
            if (!savedIds.contains(model.getId())) {
                return true;
            }
        }

        for (PortalAppModel model : appsWithinTenMiles) {
            if (!savedIds.contains(model.getId())) {
                return true;
            }
        }

        for (PortalAppModel model : appsWithinThirtyMiles) {
            if (!savedIds.contains(model.getId())) {
                return true;
            }
        }

        return false;
    }
}
