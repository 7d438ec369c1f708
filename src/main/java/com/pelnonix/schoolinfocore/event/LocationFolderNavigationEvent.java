/*
 * Wraps one LocationDataNode stored by reference; it has the same shape as LocationSelectedEvent
 * and differs only in type.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;

public class LocationFolderNavigationEvent {
    private final LocationDataNode location;

    public LocationDataNode getLocation() {
        return location;
    }

    public LocationFolderNavigationEvent(LocationDataNode location) {
        this.location = location;
    }
}
