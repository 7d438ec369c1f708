/*
 * Wraps one ContentCacheType value, fixed at construction and returned by the getter; it has the
 * same shape as ContentUpdatedEvent and differs only in type.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.local.ContentCacheType;

public class ContentSeenByUserEvent {
    private final ContentCacheType contentCacheType;

    public ContentSeenByUserEvent(ContentCacheType contentCacheType) {
        this.contentCacheType = contentCacheType;
    }

    public ContentCacheType getContentCacheType() {
        return contentCacheType;
    }
}
