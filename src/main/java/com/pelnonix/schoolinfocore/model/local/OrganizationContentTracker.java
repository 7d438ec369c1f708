/*
 * Tracks, for one organization id, the set of ContentCacheType values marked as updated.
 * contentTypeUpdated adds a type, contentTypeSeen removes it and isContentTypeUpdated checks for
 * it. Marking a type twice has the same effect as marking it once. getUpdatedContents returns the
 * live set, so changes made through it reach the tracker.
 */
package com.pelnonix.schoolinfocore.model.local;

import java.util.HashSet;

public class OrganizationContentTracker {

    private int orgId;
    private HashSet<ContentCacheType> updatedContents;

    public int getOrgId() {
        return orgId;
    }

    public HashSet<ContentCacheType> getUpdatedContents() {
        return updatedContents;
    }

    public OrganizationContentTracker(int orgId) {
        this.orgId = orgId;
        this.updatedContents = new HashSet<>();
    }

    public void contentTypeUpdated(ContentCacheType contentCacheType) {
        updatedContents.add(contentCacheType);
    }

    public void contentTypeSeen(ContentCacheType contentCacheType) {
        updatedContents.remove(contentCacheType);
    }

    public boolean isContentTypeUpdated(ContentCacheType contentCacheType) {
        return updatedContents.contains(contentCacheType);
    }
}
