/*
 * A sticky header row in the district setup list carrying only its text; view type 0 sets it apart
 * from group item rows, which return 1.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;

public class DistrictSetupGroupHeader extends DistrictSetupListItem implements StickyHeader {

    private String headerText;

    public String getHeaderText() {
        return headerText;
    }

    public DistrictSetupGroupHeader(String headerText) {
        this.headerText = headerText;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
