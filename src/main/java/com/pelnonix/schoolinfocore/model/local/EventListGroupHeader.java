/*
 * A sticky section header in the event list. It binds only its text to the cell, reports view type
 * 0 against 1 for event rows, and can be renamed through setHeaderText.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.pelnonix.schoolinfocore.view.SiaCell;

public class EventListGroupHeader extends EventListItem implements StickyHeader {

    private String headerText;
    public String getHeaderText() {
        return headerText;
    }
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public EventListGroupHeader(String headerText) {

        this.headerText = headerText;
    }

    @Override
    public void bindToSIACell(SiaCell cell) {
        cell.setCenterText(headerText, 1, true);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public boolean matchesFilter(String s) {
        return false;
    }
}
