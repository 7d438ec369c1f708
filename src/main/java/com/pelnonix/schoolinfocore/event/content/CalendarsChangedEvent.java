/*
 * Carries the list of CalendarDataNode items, typing ContentChangedEvent's item list to that node
 * kind.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;

import java.util.List;

public class CalendarsChangedEvent extends ContentChangedEvent<CalendarDataNode> {
    public CalendarsChangedEvent(List<CalendarDataNode> items) {
        super(items);
    }
}
