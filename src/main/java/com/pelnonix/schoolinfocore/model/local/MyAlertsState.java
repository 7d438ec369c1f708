/*
 * Holds whether alerts are enabled for one organization id, as a mutable pair set in the
 * constructor and changed through setters.
 */
package com.pelnonix.schoolinfocore.model.local;

public class MyAlertsState {

    private int orgId;
    public int getOrgId() {
        return orgId;
    }
    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    private boolean alertsEnabled;
    public boolean isAlertsEnabled() {
        return alertsEnabled;
    }
    public void setAlertsEnabled(boolean alertsEnabled) {
        this.alertsEnabled = alertsEnabled;
    }

    public MyAlertsState(int orgId, boolean alertsEnabled) {

        this.orgId = orgId;
        this.alertsEnabled = alertsEnabled;
    }
}
