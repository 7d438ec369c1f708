/*
 * A district setup list row wrapping one portal model; view type 1 tells it apart from header
 * rows, which use 0.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;

public class DistrictSetupGroupItem extends DistrictSetupListItem {

    private PortalAppModel model;
    public PortalAppModel getModel() {
        return model;
    }

    public DistrictSetupGroupItem(PortalAppModel model) {
        this.model = model;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
