/*
 * Holds one flag, set at construction, telling whether any day is selected.
 */
package com.pelnonix.schoolinfocore.event;

public class DaysSelectionChanged {
    private final boolean anySelected;

    public boolean isAnySelected() {
        return anySelected;
    }

    public DaysSelectionChanged(boolean anySelected) {
        this.anySelected = anySelected;
    }
}
