/*
 * Pairs the students and reasons lists used for hall passes. Either list stays null until set, and
 * the lists are stored by reference.
 */
package com.pelnonix.schoolinfocore.model.dto;

import java.util.List;

public class HallPassParameters {

    private List<HallPassStudent> students;

    private List<HallPassReason> reasons;

    public List<HallPassStudent> getStudents() {
        return students;
    }

    public void setStudents(List<HallPassStudent> students) {
        this.students = students;
    }

    public List<HallPassReason> getReasons() {
        return reasons;
    }

    public void setReasons(List<HallPassReason> reasons) {
        this.reasons = reasons;
    }
}
