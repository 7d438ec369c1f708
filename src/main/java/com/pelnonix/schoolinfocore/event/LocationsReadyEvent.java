/*
 * Holds the list passed to the constructor by reference rather than a copy, so later changes to
 * that list show through getLocations.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;

import java.util.List;

public class LocationsReadyEvent {
    private final List<LocationDataNode> locations;

    public List<LocationDataNode> getLocations() {
        return locations;
    }

    public LocationsReadyEvent(List<LocationDataNode> locations) {
        this.locations = locations;
    }
}
