/*
 * Asks ContentManager for each of these content types in turn, with progress display off and the
 * server revision check on, discarding the returned lists.
 */
package com.pelnonix.schoolinfocore.service;

public class ContentCheckerService {
    protected ContentManager contentManager;

    /**
     * The calls are made only for their side effects, such as the server check that each getter
     * triggers.
     */
    public void checkContents() {
        contentManager.getNewsfeedSlides(false, true);
        contentManager.getLocations(false, true);
        contentManager.getContacts(false, true);
        contentManager.getDocuments(false, true);
        contentManager.getSponsors(false, true);
        contentManager.getQuickLinks(false, true);
        contentManager.getAppStoreLinks(false, true);
        contentManager.getCalendars(false, true);
        contentManager.getForms(false, true);
        contentManager.getInfoPages(false, true);
        contentManager.getPictures(false, true);
        contentManager.getNews(false, true);
        contentManager.getAbDays(false, true);
    }
}
