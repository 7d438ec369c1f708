/*
 * Carries an enabled flag plus facility id, screen id and duration through plain getters and
 * setters, with no checks or links between them; the ints stay 0 until set.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class ReachSettings {

    private boolean enabled;

    private int facilityId;

    private int screenId;

    private int duration;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(int facilityId) {
        this.facilityId = facilityId;
    }

    public int getScreenId() {
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
