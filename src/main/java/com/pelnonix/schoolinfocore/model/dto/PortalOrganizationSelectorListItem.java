/*
 * Selector entry with id, name, image and type. As a cell it shows the image and the name, plus a
 * navigation arrow for every type but Organization. It matches filters on the name through
 * FilterHelper.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

public class PortalOrganizationSelectorListItem implements ISiaCellModel {

    private int id;
    private String name;
    private String imageUrl;
    private PortalOrganizationSelectorListItemType type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PortalOrganizationSelectorListItemType getType() {
        return type;
    }

    @Override
    public void bindToSIACell(SiaCell cell) {
        cell.setLeftImage(imageUrl);
        cell.setCenterText(name);
        // A null type also gets the arrow, since only Organization is excluded.
        if (type != PortalOrganizationSelectorListItemType.Organization) {
            cell.showNavigationArrow();
        }
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, name);
    }
}
