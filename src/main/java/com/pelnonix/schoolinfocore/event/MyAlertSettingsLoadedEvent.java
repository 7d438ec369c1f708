/*
 * Wraps the MyAlerts object passed in, by reference, and returns that same instance from
 * getAlertSettings.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.MyAlerts;

public class MyAlertSettingsLoadedEvent {
    private final MyAlerts alertSettings;

    public MyAlerts getAlertSettings() {
        return alertSettings;
    }

    public MyAlertSettingsLoadedEvent(MyAlerts alertSettings) {
        this.alertSettings = alertSettings;
    }
}
