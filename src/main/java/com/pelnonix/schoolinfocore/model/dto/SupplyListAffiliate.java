/*
 * Read-only holder for an affiliate's name; nothing in the class assigns it.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class SupplyListAffiliate {

    private String name;

    public String getName() {
        return name;
    }
}
