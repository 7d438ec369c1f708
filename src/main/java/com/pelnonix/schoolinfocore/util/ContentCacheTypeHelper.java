/*
 * Maps an AppSystemFunction to the ContentCacheType that holds its cached content, and returns
 * null for functions without one.
 */
package com.pelnonix.schoolinfocore.util;

import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;

public class ContentCacheTypeHelper {
    public static ContentCacheType getRelatedContentCacheType(AppSystemFunction appSystemFunction) {
        // Switching on a null enum throws a NullPointerException, so null is returned here
        // instead. Callers therefore get null both for a null input and for an unmapped function.
        if (appSystemFunction == null) {return null;}

        switch (appSystemFunction) {
        case Newsfeed:
            return ContentCacheType.NEWS;
        case Calendars:
            return ContentCacheType.CALENDARS;
        case Contacts:
            return ContentCacheType.CONTACTS;
        case Forms:
            return ContentCacheType.FORMS;
        // Not every pairing shares a name: Map uses LOCATIONS and VideoHighlights uses VIDEO_TOUR.
        case Map:
            return ContentCacheType.LOCATIONS;
        case QuickLinks:
            return ContentCacheType.QUICK_LINKS;
        case AppStoreLinks:
            return ContentCacheType.APP_STORE_LINKS;
        case Documents:
            return ContentCacheType.DOCUMENTS;
        case Pictures:
            return ContentCacheType.PICTURES;
        case Sponsors:
            return ContentCacheType.SPONSORS;
        case VideoHighlights:
            return ContentCacheType.VIDEO_TOUR;
        case Conversations:
            return ContentCacheType.CONVERSATIONS;
        // Covers functions such as MySites, About or StudentId, which have no content cache type.
        default:
            return null;
        }
    }
}
