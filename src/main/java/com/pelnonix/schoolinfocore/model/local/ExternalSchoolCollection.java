/*
 * Wraps a sorted set of external schools with plain get and set access; iteration follows the
 * set's sort order.
 */
package com.pelnonix.schoolinfocore.model.local;

import java.util.TreeSet;

public class ExternalSchoolCollection {
    private TreeSet<ExternalSchool> schools;

    public TreeSet<ExternalSchool> getSchools() { return schools; }
    public void setSchools(TreeSet<ExternalSchool> schools) { this.schools = schools; }
}
