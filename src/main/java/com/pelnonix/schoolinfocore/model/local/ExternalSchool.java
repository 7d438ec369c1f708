/*
 * Describes a school by name, city and state. It matches a search filter on any of the three and
 * sorts by name, then city, then state.
 */
package com.pelnonix.schoolinfocore.model.local;

import androidx.annotation.NonNull;

import com.pelnonix.schoolinfocore.model.IFilterableModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;

public class ExternalSchool implements IFilterableModel, Comparable<ExternalSchool> {

    private String name;
    private String city;
    private String state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, name, city, state);
    }

    @Override
    public int compareTo(@NonNull ExternalSchool other) {
        // A later field is compared only on a tie; for example, two schools both named "Central"
        // are ordered by city, then by state.
        int result = compare(name, other.name);
        if (result == 0) result = compare(city, other.city);
        if (result == 0) result = compare(state, other.state);
        return result;
    }

    private static int compare(String a, String b) {
        // Null sorts before any string and two nulls are equal. Other values are trimmed and
        // compared ignoring case, so " oak" and "OAK" give 0.
        if (a == null) return b == null ? 0 : -1;
        if (b == null) return 1;
        return a.trim().compareToIgnoreCase(b.trim());
    }
}
