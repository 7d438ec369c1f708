/*
 * Carries a device's subscription state for one organization id as a plain mutable bean: the
 * device id, whether a subscription already exists, whether it is active, and a flag for needing a
 * new device id. It has no logic, and each field keeps its default (null, 0 or false) until set.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class SubscriptionStatus {
    private String deviceId;
    private int orgId;
    private boolean existingSubscription;
    private boolean subscribed;
    private boolean needsNewDeviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getOrgId() { return orgId; }

    public void setOrgId(int orgId) { this.orgId = orgId; }

    public boolean isExistingSubscription() { return existingSubscription; }

    public void setExistingSubscription(boolean existingSubscription) { this.existingSubscription = existingSubscription; }

    public boolean isSubscribed() { return subscribed; }

    public void setSubscribed(boolean subscribed) { this.subscribed = subscribed; }

    public boolean isNeedsNewDeviceId() { return needsNewDeviceId; }

    public void setNeedsNewDeviceId(boolean needsNewDeviceId) { this.needsNewDeviceId = needsNewDeviceId; }
}
