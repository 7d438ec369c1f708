/*
 * An event row in the event list wrapping one EventDataNode. Cell binding is forwarded to the
 * event, filtering looks at the event's text fields, and view type 1 separates it from headers,
 * which use 0.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

public class EventListGroupItem extends EventListItem {

    private EventDataNode event;

    public EventDataNode getEvent() {
        return event;
    }

    public void setEvent(EventDataNode event) {
        this.event = event;
    }

    public EventListGroupItem(EventDataNode event) {
        this.event = event;
    }

    @Override
    public boolean matchesFilter(String s) {
        // Passes the name, location, HTML description and interval string to FilterHelper, which
        // decides whether the query matches any of them.
        return FilterHelper.filter(s, event.getName(), event.getLocation(), event.getDescriptionHtml(), event.getIntervalStr());
    }

    @Override
    public void bindToSIACell(SiaCell cell) {
        event.bindToSIACell(cell);
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
