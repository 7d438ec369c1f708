/*
 * Wraps a list of sponsor hit records. The constructor and setter store the given list reference
 * without copying it.
 */
package com.pelnonix.schoolinfocore.model.dto;

import java.util.List;

public class SponsorStats {

    private List<SponsorHitStatistics> stats;

    public List<SponsorHitStatistics> getStats() {
        return stats;
    }

    public void setStats(List<SponsorHitStatistics> stats) {
        this.stats = stats;
    }

    public SponsorStats(List<SponsorHitStatistics> stats) {
        this.stats = stats;
    }
}
