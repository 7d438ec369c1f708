/*
 * Carries a DistrictSetupModel reference stored as passed in, without copying, so later changes
 * made to that model are visible through the getter.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.DistrictSetupModel;

public class DistrictSetupModelChangedEvent {
    private final DistrictSetupModel districtSetupModel;

    public DistrictSetupModel getDistrictSetupModel() {
        return districtSetupModel;
    }

    public DistrictSetupModelChangedEvent(DistrictSetupModel districtSetupModel) {
        this.districtSetupModel = districtSetupModel;
    }
}
