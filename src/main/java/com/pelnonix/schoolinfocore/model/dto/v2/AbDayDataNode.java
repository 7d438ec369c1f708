/*
 * Data node carrying a date and a message. Its cell shows only the message, and it reports no
 * children list and no sort key.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

import org.joda.time.DateTime;

public class AbDayDataNode extends DataNode {

    private DateTime date;
    private String message;

    public DateTime getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public List getChildren() {
        return null;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        cell.setCenterText(message);
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Returns true for every filter, so any filter text matches this node.
        return true;
    }

    @Override
    public String getSortProperty() {
        return null;
    }
}
