/*
 * Holds a growable list of per-organization trackers; the constructor starts it empty so
 * addTracker can append without a null check.
 */
package com.pelnonix.schoolinfocore.model.local;

import java.util.ArrayList;
import java.util.List;

public class ContentTracker {

    private List<OrganizationContentTracker> trackers;

    public List<OrganizationContentTracker> getTrackers() {
        return trackers;
    }

    public void addTracker(OrganizationContentTracker tracker) {
        trackers.add(tracker);
    }

    public ContentTracker() {
        trackers = new ArrayList<>();
    }
}
