/*
 * Organization with id, name and icon URL. As a cell it shows the icon on the left and the name in
 * the center, and it matches filters on the name through FilterHelper.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

public class Organization implements ISiaCellModel {

    private int id;
    private String name;
    private String iconUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void bindToSIACell(SiaCell cell) {
        cell.setLeftImage(iconUrl);
        cell.setCenterText(name);
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, name);
    }
}
