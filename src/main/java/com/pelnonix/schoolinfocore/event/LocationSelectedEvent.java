/*
 * Keeps one LocationDataNode reference, assigned by the constructor and returned by the getter as
 * the same object, with null kept as given.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;

/**
 * Broadcasted when user selects a location.
 */
public class LocationSelectedEvent {
    private final LocationDataNode location;

    public LocationDataNode getLocation() {
        return location;
    }

    public LocationSelectedEvent(LocationDataNode location) {
        this.location = location;
    }
}
