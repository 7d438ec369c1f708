/*
 * Mutable holder pairing an organization id with its list of HallPassStudent entries. With only
 * the implicit constructor, orgId is 0 and students is null until the setters run.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.dto.HallPassStudent;

import java.util.List;

public class OrganizationHallPassStudents {
    private int orgId;
    protected  List<HallPassStudent> students;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public List<HallPassStudent> getStudents() {
        return students;
    }

    public void setStudents(List<HallPassStudent> students) {
        this.students = students;
    }
}
