/*
 * Wraps one AppStoreLinkDataNode reference, set by the constructor and returned unchanged by the
 * getter, with null kept as given.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;

public class OpenSingleAppEvent {
    private final AppStoreLinkDataNode appStoreLink;

    public AppStoreLinkDataNode getAppStoreLink() {
        return appStoreLink;
    }

    public OpenSingleAppEvent(AppStoreLinkDataNode appStoreLink) {
        this.appStoreLink = appStoreLink;
    }
}
