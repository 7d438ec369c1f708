/*
 * Carries the list of QuickLinkDataNode items, typing ContentChangedEvent's item list to that node
 * kind.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.QuickLinkDataNode;

import java.util.List;

public class QuickLinksChangedEvent extends ContentChangedEvent<QuickLinkDataNode> {
    public QuickLinksChangedEvent(List<QuickLinkDataNode> items) {
        super(items);
    }
}
