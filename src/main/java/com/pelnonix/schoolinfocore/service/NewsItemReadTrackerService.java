/*
 * Remembers which news items have been read, keeping the ids in memory and saving the whole set to
 * preferences on each change.
 */
package com.pelnonix.schoolinfocore.service;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.HashSet;

@EBean(scope = EBean.Scope.Singleton)
public class NewsItemReadTrackerService {
    @Bean
    protected PreferencesManager preferencesManager;

    private HashSet<Integer> readNewsItemIds;

    @AfterInject
    protected void afterInjectNewsItemReadTrackerService() {
        // Loaded once after injection. Later changes to the stored ids made elsewhere are not
        // picked up here.
        readNewsItemIds = preferencesManager.getReadNewsItemIds();
    }

    /**
     * Runs off the caller's thread. Adding an id that is already present leaves the set unchanged
     * but still rewrites it to preferences.
     */
    @Background
    public void addReadNewsItemId(int id) {
        readNewsItemIds.add(id);
        preferencesManager.updateReadNewsItemIds(readNewsItemIds);
    }

    /**
     * Answers from memory only, without reading preferences.
     */
    public boolean isNewsItemRead(int id) {
        return readNewsItemIds.contains(id);
    }
}
