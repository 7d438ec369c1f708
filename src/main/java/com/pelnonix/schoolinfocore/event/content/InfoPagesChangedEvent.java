/*
 * Carries the list of InfoPageDataNode items, typing ContentChangedEvent's item list to that node
 * kind.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.InfoPageDataNode;

import java.util.List;

public class InfoPagesChangedEvent extends ContentChangedEvent<InfoPageDataNode> {
    public InfoPagesChangedEvent(List<InfoPageDataNode> items) {
        super(items);
    }
}
