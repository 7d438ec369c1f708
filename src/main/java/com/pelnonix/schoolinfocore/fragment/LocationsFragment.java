/*
 * Shows one level of a location tree in a filterable list but does no navigation itself. A tap
 * posts to the Bus: a selection event for a leaf, or a folder-navigation event for a branch.
 * Subscribers decide what happens next. When the adapter signals ready, the filter is enabled, and
 * the root level (no parent node) also posts LocationsReadyEvent with the adapter's original
 * items.
 */
package com.pelnonix.schoolinfocore.fragment;

import com.pelnonix.schoolinfocore.adapter.LocationAdapter;
import com.pelnonix.schoolinfocore.event.LocationFolderNavigationEvent;
import com.pelnonix.schoolinfocore.event.LocationSelectedEvent;
import com.pelnonix.schoolinfocore.event.LocationsReadyEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.service.Bus;

public class LocationsFragment extends OfflineFragmentBase {
    protected LocationAdapter locationAdapter;

    private LocationDataNode parentNode;
    public LocationDataNode getParentNode() {
        return parentNode;
    }

    public void setParentNode(LocationDataNode parentNode) {
        this.parentNode = parentNode;
    }

    /**
     * parentNode must be set before onCreate for the adapter to start at that folder. A null
     * parent leaves the adapter untouched.
     */
    protected void afterInjectLocationsFragment() {
        if (parentNode != null) {
            locationAdapter.setParentNode(parentNode);
        }
    }

    protected void afterViewsLocationsFragment() {
        locationAdapter.setSiaCellClickListener((model, childView) -> {
            LocationDataNode location = (LocationDataNode) model;

            if (location.isEmpty()) {
                return;
            }

            if (location.isLeaf()) {
                Bus.post(new LocationSelectedEvent(location));
            } else {
                Bus.post(new LocationFolderNavigationEvent(location));
            }
        });

        locationAdapter.initAdapter(recyclerView, () -> {
            enableFilter(locationAdapter);

            // Only the root list announces the full set of locations
            if (parentNode == null) {
                Bus.post(new LocationsReadyEvent(locationAdapter.getOriginalItems()));
            }
        });
        locationAdapter.loadItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationAdapter != null) {
            locationAdapter.onDestroy();
        }
    }
}
