/*
 * Holds pending hall passes and one active pass. Either may be null when unset, so callers must
 * check both.
 */
package com.pelnonix.schoolinfocore.model.dto;

import java.util.List;

public class HallPassStatus {

    private List<HallPass> pendingHallPasses;

    private HallPass activeHallPass;

    public List<HallPass> getPendingHallPasses() {
        return pendingHallPasses;
    }

    public void setPendingHallPasses(List<HallPass> pendingHallPasses) {
        this.pendingHallPasses = pendingHallPasses;
    }

    public HallPass getActiveHallPass() {
        return activeHallPass;
    }

    public void setActiveHallPass(HallPass activeHallPass) {
        this.activeHallPass = activeHallPass;
    }
}
