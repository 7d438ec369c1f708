/*
 * Badge of a student: name and image URL, read-only.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class StudentBadge {

    private String name;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
