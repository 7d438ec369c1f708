/*
 * Carries only a ContentCacheType, with no response body, unlike ResourceSetChangedEvent, which
 * also holds a JsonObject.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.local.ContentCacheType;

public class ResourceSetNotChangedEvent {
    private final ContentCacheType contentCacheType;

    public ContentCacheType getContentCacheType() {
        return contentCacheType;
    }

    public ResourceSetNotChangedEvent(ContentCacheType contentCacheType) {
        this.contentCacheType = contentCacheType;
    }
}
