/*
 * Carries the list of LocationDataNode items, typing ContentChangedEvent's item list to that node
 * kind.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;

import java.util.List;

public class LocationsChangedEvent extends ContentChangedEvent<LocationDataNode> {
    public LocationsChangedEvent(List<LocationDataNode> items) {
        super(items);
    }
}
