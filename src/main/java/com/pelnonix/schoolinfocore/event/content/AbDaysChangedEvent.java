/*
 * Carries the list of AbDayDataNode items, typing ContentChangedEvent's item list to that node
 * kind.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.AbDayDataNode;

import java.util.List;

public class AbDaysChangedEvent extends ContentChangedEvent<AbDayDataNode> {
    public AbDaysChangedEvent(List<AbDayDataNode> items) {
        super(items);
    }
}
