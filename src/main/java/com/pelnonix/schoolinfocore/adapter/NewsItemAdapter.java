/*
 * Feeds news nodes into the shared cell adapter. loadItems runs the parent's load and, when a
 * network is present, also fetches the latest alert settings in the background and posts them on
 * Bus. Items pass through preFilterItems, which keeps those in the user's enabled newsfeed
 * categories and flags the read ones from preferences. List updates are diffed with
 * NewsDiffUtilCallback.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.DataNodeDiffUtilCallback;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.NewsDiffUtilCallback;
import com.pelnonix.schoolinfocore.event.MyAlertSettingsLoadedEvent;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.PreferencesManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import retrofit2.Response;

@EBean
public class NewsItemAdapter extends SiaCellAdapter<NewsDataNode> {
    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    public NewsItemAdapter() {
        // News come pre-ordered (pinned first, newest next) and page by page
        disableSorting = true;
    }

    @Override
    public void loadItems() {
        super.loadItems();

        if (networkCheckerService.hasNetwork()) {
            downloadLatestAlertSettings();
        }
    }

    /**
     * Keeps the news that belong to a newsfeed category the user enabled (all news when none is enabled)
     * and marks the ones already read.
     */
    public List<NewsDataNode> filterItems(List<NewsDataNode> items) {
        if (items == null) {
            return null;
        }

        // Both preference lists are read on every call, so a category change takes effect on the
        // next filter pass.
        List<Integer> enabledCategoryIds = preferencesManager.getEnabledNewsfeedCategories(organizationManager.getCurrentOrgId());
        Set<Integer> readIds = preferencesManager.getReadNewsItemIds();
        List<NewsDataNode> result = new ArrayList<>();

        for (NewsDataNode item : items) {
            if (item == null) {
                continue;
            }

            // Category filtering only applies when both the user and the item have categories;
            // otherwise the item is kept. For example, with {1, 4} enabled, an item in {2, 4}
            // shares 4 and stays, while one in {2, 3} shares nothing and is dropped.
            if (enabledCategoryIds != null && enabledCategoryIds.size() > 0
                    && item.getCategoryIds() != null && item.getCategoryIds().size() > 0) {
                // The enabled ids are copied so that retainAll leaves the preference list
                // unchanged.
                Set<Integer> common = new HashSet<>(enabledCategoryIds);
                common.retainAll(item.getCategoryIds());
                if (common.isEmpty()) {
                    continue;
                }
            }

            // setRead changes the node that was passed in, so the caller's list sees the flag too.
            if (readIds != null) {
                item.setRead(readIds.contains(item.getNodeId()));
            }

            result.add(item);
        }

        return result;
    }

    @Override
    protected List<NewsDataNode> preFilterItems(List<NewsDataNode> items) {
        return filterItems(items);
    }

    @UiThread
    public void refreshFirstPage(List<NewsDataNode> items) {
        refreshItems(items);
    }

    @UiThread
    public void refreshAndScrollTop(List<NewsDataNode> items) {
        refreshItems(items, true, true, true);
    }

    @Background
    protected void downloadLatestAlertSettings() {
        try {
            // The call runs synchronously with execute; the @Background annotation keeps it off
            // the UI thread.
            Response<MyAlerts> response = apiClient.instance().getMyAlerts(organizationManager.getCurrentOrgId()).execute();
            if (response.isSuccessful() && response.body() != null) {
                // Only a successful response with a body is posted. Failures are dropped, and
                // exceptions are just printed.
                Bus.post(new MyAlertSettingsLoadedEvent(response.body()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public DataNodeDiffUtilCallback getDiffUtilCallback(List<NewsDataNode> oldList, List<NewsDataNode> newList) {
        return new NewsDiffUtilCallback(oldList, newList);
    }

    @Override
    public Class<NewsDataNode> getParameterClass() {
        return NewsDataNode.class;
    }
}
