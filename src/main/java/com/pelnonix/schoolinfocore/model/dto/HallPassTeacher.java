/*
 * Hall pass teacher with contact id, full name and whether a PIN is set; toString gives the name
 * for lists.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class HallPassTeacher {

    private int contactId;
    private String fullName;
    private boolean hasPin;

    public int getContactId() {
        return contactId;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean isHasPin() {
        return hasPin;
    }

    @Override
    public String toString() {
        return fullName;
    }
}
