/*
 * Write-only holder for a device subscription change: a device id, a previous device id, a
 * subscribe flag and an optional category id, set through setters and never read back here.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class Subscription {

    private String deviceId;
    private String oldDeviceId;
    private boolean subscribe;
    /**
     * Boxed so it can stay null; it is null until setCategoryId is called.
     */
    private Integer categoryId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }
}
