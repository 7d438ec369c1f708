/*
 * One sponsor hit record: optional organization and district ids, a sponsor id, the hit type and a
 * Joda timestamp. It has only accessors.
 */
package com.pelnonix.schoolinfocore.model.dto;

import org.joda.time.DateTime;

public class SponsorHitStatistics {

    /**
     * Both are Integer, so either may be null, while sponsorId defaults to 0.
     */
    private Integer orgId;
    private Integer districtId;

    private int sponsorId;

    /**
     * Served or Clicked; its numeric code comes from SponsorHitType.getValue.
     */
    private SponsorHitType hitType;

    /**
     * Null until set; nothing here fills in the current time.
     */
    private DateTime timestamp;

    @SuppressWarnings("unused")
    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    @SuppressWarnings("unused")
    public Integer getDistrictId() {
        return districtId;
    }

    public void setDistrictId(Integer districtId) {
        this.districtId = districtId;
    }

    public int getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(int sponsorId) {
        this.sponsorId = sponsorId;
    }

    public SponsorHitType getHitType() {
        return hitType;
    }

    public void setHitType(SponsorHitType hitType) {
        this.hitType = hitType;
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(DateTime timestamp) {
        this.timestamp = timestamp;
    }
}
