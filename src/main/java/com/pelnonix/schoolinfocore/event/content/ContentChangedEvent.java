/*
 * Holds a list of DataNode items; each subclass fixes the item type.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;

import java.util.List;

public class ContentChangedEvent<T extends DataNode> {
    /**
     * The caller's list reference is stored as given, not copied.
     */
    private final List<T> items;

    public List<T> getItems() {
        return items;
    }

    public ContentChangedEvent(List<T> items) {
        this.items = items;
    }
}
