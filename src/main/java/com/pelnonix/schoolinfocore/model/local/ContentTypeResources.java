/*
 * Pairs a content cache type with a set of resource strings, both fixed at construction; the
 * getter hands back the same set instance, so changes to it are shared.
 */
package com.pelnonix.schoolinfocore.model.local;

import java.util.HashSet;

public class ContentTypeResources {

    private ContentCacheType contentCacheType;

    public ContentCacheType getContentCacheType() {
        return contentCacheType;
    }

    private HashSet<String> resources;

    public HashSet<String> getResources() {
        return resources;
    }

    public ContentTypeResources(ContentCacheType contentCacheType, HashSet<String> resources) {

        this.contentCacheType = contentCacheType;
        this.resources = resources;
    }
}
