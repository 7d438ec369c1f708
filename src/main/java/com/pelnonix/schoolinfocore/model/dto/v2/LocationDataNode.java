/*
 * Holds one location in a tree of DataNode items, with coordinates, a primary flag and nested
 * children. In a SiaCell it shows the name, the image and a navigation arrow.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class LocationDataNode extends DataNode<LocationDataNode> {
    private String name;
    private String image;
    private double latitude;
    private double longitude;
    private boolean primary;
    private List<LocationDataNode> children;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isPrimary() {
        return primary;
    }

    @Override
    public List<LocationDataNode> getChildren() {
        return children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        // Passes 1 as the second argument, the same value QuickLinkDataNode passes and
        // SponsorDataNode passes only for highlighted entries.
        cell.setCenterText(name, 1);
        cell.setLeftImage(image);
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Filtering and sorting read only the name; coordinates and the primary flag play no part
        // in either.
        return FilterHelper.filter(filter, name);
    }

    @Override
    public String getSortProperty() {
        return name;
    }
}
