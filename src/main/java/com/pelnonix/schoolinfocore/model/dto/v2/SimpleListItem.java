/*
 * Pairs an int id with a name. Both fields are protected, so subclasses can change them after
 * construction.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class SimpleListItem {

    protected int id;

    protected String name;

    public SimpleListItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
