/*
 * Carries the list of NewsDataNode items, typing ContentChangedEvent's item list to that node
 * kind.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;

import java.util.List;

public class NewsChangedEvent extends ContentChangedEvent<NewsDataNode> {
    public NewsChangedEvent(List<NewsDataNode> items) {
        super(items);
    }
}
