/*
 * Hall pass reason with id and text; toString returns the text, so lists built from item strings
 * show it.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class HallPassReason {

    private int reasonId;
    private String reason;

    public int getReasonId() {
        return reasonId;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
