/*
 * Read-only holder for one supply-list item's id and name, exposed only through getters.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class SupplyListItem {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
