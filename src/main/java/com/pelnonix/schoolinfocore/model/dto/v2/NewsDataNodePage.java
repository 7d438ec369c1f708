/*
 * Wraps one page of NewsDataNode items in a single list field.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

public class NewsDataNodePage {

    private List<NewsDataNode> items;

    public List<NewsDataNode> getItems() {
        return items;
    }
}
