/*
 * Keeps the MenuItem reference given to the constructor and returns that same object from the
 * getter, with null kept as given.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;

/**
 * Broadcasted when user selects a menu item.
 */
public class MenuItemSelectedEvent {
    private final MenuItem menuItem;

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public MenuItemSelectedEvent(MenuItem menuItem) {
        this.menuItem = menuItem;
    }
}
