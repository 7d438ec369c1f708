/*
 * Wraps one ContentCacheType value set in the constructor; it is built the same way as
 * ContentSeenByUserEvent, so only the class tells the two apart.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.local.ContentCacheType;

public class ContentUpdatedEvent {
    private final ContentCacheType contentCacheType;

    public ContentUpdatedEvent(ContentCacheType contentCacheType) {
        this.contentCacheType = contentCacheType;
    }

    public ContentCacheType getContentCacheType() {
        return contentCacheType;
    }
}
