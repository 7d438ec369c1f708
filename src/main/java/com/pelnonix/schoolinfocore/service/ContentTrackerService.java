/*
 * Keeps per-organization flags recording which tracked content types have new data the user has
 * not seen, and persists them through PreferencesManager. The tracker is loaded once in
 * afterInjectContentTrackerService, which must run before any other instance method. Each update
 * or seen call changes that in-memory tracker, writes it back whole and posts a Bus event.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.event.ContentSeenByUserEvent;
import com.pelnonix.schoolinfocore.event.ContentUpdatedEvent;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.model.local.ContentTracker;
import com.pelnonix.schoolinfocore.model.local.OrganizationContentTracker;

public class ContentTrackerService {

    protected PreferencesManager preferencesManager;

    private ContentTracker contentTracker;

    protected void afterInjectContentTrackerService(){
        this.contentTracker = preferencesManager.getContentTracker();
    }

    /**
     * Only NEWS, CALENDARS, CONVERSATIONS and SPONSORS are tracked; the methods below ignore every
     * other type.
     */
    public static boolean isTrackedContent(ContentCacheType contentCacheType){
        return contentCacheType == ContentCacheType.NEWS ||
                contentCacheType == ContentCacheType.CALENDARS ||
                contentCacheType == ContentCacheType.CONVERSATIONS ||
                contentCacheType == ContentCacheType.SPONSORS;
    }

    public void contentUpdated(int orgId, ContentCacheType contentCacheType){

        if(!isTrackedContent(contentCacheType)){
            return;
        }

        OrganizationContentTracker orgTracker = null;
        for(OrganizationContentTracker tmpTracker : contentTracker.getTrackers()){
            if(tmpTracker.getOrgId() == orgId){
                orgTracker = tmpTracker;
                break;
            }
        }

        // An organization seen for the first time gets a new tracker, so an update for org 7 with
        // no entry creates one before flagging the type.
        if(orgTracker == null){
            orgTracker = new OrganizationContentTracker(orgId);
            contentTracker.addTracker(orgTracker);
        }

        orgTracker.contentTypeUpdated(contentCacheType);
        preferencesManager.updateContentTracker(contentTracker);
        Bus.post(new ContentUpdatedEvent(contentCacheType));
    }

    public void contentSeen(int orgId, ContentCacheType contentCacheType){

        if(!isTrackedContent(contentCacheType)){
            return;
        }

        // The seen event is posted before the lookup, so it fires even when the organization has
        // no tracker and nothing is persisted.
        Bus.post(new ContentSeenByUserEvent(contentCacheType));

        for(OrganizationContentTracker tmpTracker : contentTracker.getTrackers()){
            if(tmpTracker.getOrgId() == orgId){
                tmpTracker.contentTypeSeen(contentCacheType);
                preferencesManager.updateContentTracker(contentTracker);
                break;
            }
        }
    }

    public boolean isContentUpdated(int orgId, ContentCacheType contentCacheType){

        // untracked content is never reported as updated
        if(!isTrackedContent(contentCacheType)){
            return false;
        }

        for(OrganizationContentTracker tmpTracker : contentTracker.getTrackers()){
            if(tmpTracker.getOrgId() == orgId){
                return tmpTracker.isContentTypeUpdated(contentCacheType);
            }
        }
        // No tracker for the organization means nothing was ever flagged, so the answer is false.
        return false;
    }

}
