/*
 * Carries the list of AppStoreLinkDataNode items, typing ContentChangedEvent's item list to that
 * node kind.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;

import java.util.List;

public class AppStoreLinksChangedEvent extends ContentChangedEvent<AppStoreLinkDataNode> {
    public AppStoreLinksChangedEvent(List<AppStoreLinkDataNode> items) {
        super(items);
    }
}
