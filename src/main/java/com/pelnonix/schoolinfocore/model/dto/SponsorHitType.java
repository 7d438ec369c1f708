/*
 * Two hit kinds, with codes 1 and 2 returned by getValue.
 */
package com.pelnonix.schoolinfocore.model.dto;

public enum SponsorHitType {
    Served(1),
    Clicked(2);

    private final int value;
    private SponsorHitType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
