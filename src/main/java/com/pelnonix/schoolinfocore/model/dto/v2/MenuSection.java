/*
 * Pairs a section name with its list of MenuItem entries. There is no setter or constructor, so
 * the fields can only be filled by reflection.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

public class MenuSection {

    private String name;
    private List<MenuItem> menuItems;

    public String getName() {
        return name;
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }
}
