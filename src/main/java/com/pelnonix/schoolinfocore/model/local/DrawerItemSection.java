/*
 * Groups drawer items under a title. Setters can replace both the title and the list, and the list
 * is stored as given, without a copy.
 */
package com.pelnonix.schoolinfocore.model.local;

import java.util.List;

public class DrawerItemSection {

    private String title;
    private List<DrawerItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DrawerItem> getItems() {
        return items;
    }

    public void setItems(List<DrawerItem> items) {
        this.items = items;
    }
}
