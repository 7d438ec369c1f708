/*
 * Wraps one SiteConversationSettings object; the constructor's settings argument is stored as
 * newSettings and returned as is by getNewSettings.
 */
package com.pelnonix.schoolinfocore.event.conversation;

import com.pelnonix.schoolinfocore.model.dto.v2.SiteConversationSettings;

public class SiteConversationSettingsChangedEvent {
    private final SiteConversationSettings newSettings;

    public SiteConversationSettings getNewSettings() {
        return newSettings;
    }

    public SiteConversationSettingsChangedEvent(SiteConversationSettings settings) {
        this.newSettings = settings;
    }
}
