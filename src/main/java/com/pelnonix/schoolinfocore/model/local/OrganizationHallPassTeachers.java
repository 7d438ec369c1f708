/*
 * Mutable holder pairing an organization id with its list of HallPassTeacher entries. With only
 * the implicit constructor, orgId is 0 and teachers is null until the setters run.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.dto.HallPassTeacher;

import java.util.List;

public class OrganizationHallPassTeachers {
    private int orgId;
    protected  List<HallPassTeacher> teachers;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public List<HallPassTeacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<HallPassTeacher> teachers) {
        this.teachers = teachers;
    }
}
