/*
 * Read-only data for one student's ID card: numeric id, student id, first and last name, grade,
 * photo link, barcode data and badges. Every field has only a getter, and nothing in the class
 * assigns them.
 */
package com.pelnonix.schoolinfocore.model.dto;

import java.util.List;

public class StudentIdCard {

    private int id;
    private String studentId;
    private String firstName;
    private String lastName;
    private String grade;
    private String imageUrl;
    private String studentIdBarcodeData;
    /**
     * The getter returns this stored list itself, not a copy, so callers that change it change
     * this card's badges.
     */
    private List<StudentBadge> badges;

    public int getId() {
        return id;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGrade() {
        return grade;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStudentIdBarcodeData() {
        return studentIdBarcodeData;
    }

    public List<StudentBadge> getBadges() {
        return badges;
    }
}
