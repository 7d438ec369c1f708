/*
 * Bundle states, each with a fixed integer code from 1 to 4 returned by getValue rather than by
 * ordinal().
 */
package com.pelnonix.schoolinfocore.model.dto;

public enum AppBundleStatus {
    Published(1),
    Canceled(2),
    Incomplete(3),
    Deleted(4);

    private final int value;
    private AppBundleStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
