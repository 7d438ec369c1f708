/*
 * Content set whose payload is a list of top-level nodes of type T. The list has only a getter and
 * is null after construction.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

/**
 * Describes a hierarchical content set
 */
public class DataTree<T extends DataNode> extends Content {

    private List<T> items;
    public List<T> getItems() {
        return items;
    }

    public DataTree() {

    }

}
