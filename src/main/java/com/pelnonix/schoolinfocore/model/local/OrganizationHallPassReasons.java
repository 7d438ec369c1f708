/*
 * Mutable holder pairing an organization id with its list of HallPassReason entries. With only the
 * implicit constructor, orgId is 0 and reasons is null until the setters run.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.dto.HallPassReason;

import java.util.List;

public class OrganizationHallPassReasons {
    private int orgId;
    protected  List<HallPassReason> reasons;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public List<HallPassReason> getReasons() {
        return reasons;
    }

    public void setReasons(List<HallPassReason> reasons) {
        this.reasons = reasons;
    }
}
