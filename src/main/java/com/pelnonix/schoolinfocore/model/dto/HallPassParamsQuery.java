/*
 * Holder for a contact id and PIN pair, with no checks on either value.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class HallPassParamsQuery {

    private int contactId;

    private String pin;

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
