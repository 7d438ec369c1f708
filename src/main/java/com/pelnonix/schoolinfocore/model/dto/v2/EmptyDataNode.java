/*
 * Placeholder node that shows the no-result text. It matches every filter, so filtering never
 * removes it, and both its sort key and its child list are null.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class EmptyDataNode extends DataNode {

    @Override
    public void bindToSIACellImpl(SiaCell siaCell) {
        siaCell.setCenterText(siaCell.getContext().getString(R.string.no_result), 1, true);
    }

    @Override
    public boolean matchesFilter(String s) {
        return true;
    }

    @Override
    public String getSortProperty() {
        return null;
    }

    @Override
    public List getChildren() {
        return null;
    }
}
