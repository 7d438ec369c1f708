/*
 * Contract for models that report whether they match a given filter string.
 */
package com.pelnonix.schoolinfocore.model;

public interface IFilterableModel {
    boolean matchesFilter(String filter);
}
