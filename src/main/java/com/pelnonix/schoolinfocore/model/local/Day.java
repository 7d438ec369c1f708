/*
 * Pairs a day name with a selected flag. The constructor fixes the name, while the flag can be
 * changed later through its setter.
 */
package com.pelnonix.schoolinfocore.model.local;

public class Day {

    private String name;
    private boolean selected;

    public Day(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
