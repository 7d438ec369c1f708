/*
 * Shows the current organization's news stream in a pull-to-refresh list, fetches further pages
 * from the server on demand, and can open one news item, given by id, at startup. The subclass
 * injects the services and views, then calls afterInjectNewsFragment and afterViewsNewsFragment,
 * and the latter wires refresh, item clicks and load-more onto the adapter. nextPageIndex is
 * shared by the load-more callback and the bus handlers, which reset it to 2 whenever the first
 * page is replaced. Bus handlers, registered in onCreate and unregistered in onDestroy, stop the
 * refresh spinner, report that content is up to date, and push changed news into the adapter.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.NewsItemAdapter;
import com.pelnonix.schoolinfocore.event.ContentRefreshCompletedEvent;
import com.pelnonix.schoolinfocore.event.ContentUpToDateEvent;
import com.pelnonix.schoolinfocore.event.content.NewsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNodePage;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.NewsItemReadTrackerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.recyclerview.SimpleDividerItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fragment representing content in the news stream.
 */
public class NewsFragment extends SiaFragmentBase {

    /**
     * The server page that the next load-more requests. It is reset to 2 whenever the first page
     * is refreshed. It becomes -1 once a page yields nothing, which stops paging. For example,
     * after pages 2 and 3 have loaded it holds 4.
     */
    private int nextPageIndex = 2;

    protected NewsItemAdapter newsItemAdapter;

    protected NetworkCheckerService networkCheckerService;

    protected ContentManager contentManager;

    protected ApiClient apiClient;

    protected AppThemeService appThemeService;

    protected Toaster toaster;

    protected OrganizationManager organizationManager;

    protected NewsItemReadTrackerService newsItemReadTrackerService;

    protected RandomSponsorBannerView sponsorBanner;

    protected RecyclerView newsListView;

    protected SwipeRefreshLayout refreshLayout;

    /**
     * Id of a news item to open once the views exist. It is read from the fragment arguments and
     * cleared after success or a 404, so a later setup does not open the item again.
     */
    protected Integer newsId;

    /**
     * Set when the item given by newsId was opened. onResume then reloads the adapter once, when
     * the user returns to the list.
     */
    private boolean openedFromNotification;

    /**
     * Runs after the services are injected but before any view exists, so items start loading
     * early.
     */
    protected void afterInjectNewsFragment() {
        newsItemAdapter.loadItems();
    }

    /**
     * Runs after the sponsor banner, list and refresh layout have been looked up. Everything here
     * dereferences those views.
     */
    protected void afterViewsNewsFragment() {
        setupNewsList();
        sponsorBanner.loadNextSponsor();
    }

    private void setupNewsList() {

        // A pending newsId starts the lookup. In the subclass the lookup runs on a background
        // thread, so the rest of this setup is not blocked.
        if (newsId != null) {
            findAndShowNewsItem();
        }

        refreshLayout.setOnRefreshListener(() -> {
            // Without a network the spinner is stopped here and a message is shown, because no
            // refresh-completed event would arrive to stop it.
            if (networkCheckerService.hasNetwork()) {
                newsItemAdapter.checkForNewContent();
            } else {
                refreshLayout.setRefreshing(false);
                Snackbar.make(refreshLayout, R.string.no_network_error_message, Snackbar.LENGTH_LONG).show();
            }
        });

        appThemeService.setRefreshLayoutTheme(refreshLayout);

        newsListView.setVisibility(View.VISIBLE);

        // A tap marks the item read both on the model and in the read tracker, and updates the
        // cell in place. Pinned items keep their top-right image. Node id 0 opens the alerts tabs,
        // an item with a link opens that link externally, and any other item opens the details
        // screen.
        newsItemAdapter.setSiaCellClickListener((model, cell) -> {
            NewsDataNode newsItem = (NewsDataNode) model;

            newsItem.setRead(true);
            if (!newsItem.isPinned()) {
                cell.hideTopRightImage();
            }

            cell.setHeaderText(newsItem.getTitle(), 0);

            newsItemReadTrackerService.addReadNewsItemId(newsItem.getNodeId());

            // Node id 0 is routed to the alerts tabs instead of a details page.
            if (newsItem.getNodeId() == 0) {
                String title = cell.getContext().getString(R.string.My_Alerts);
                MyAlertsTabsFragment myAlertsFragment = MyAlertsTabsFragment_.builder().title(title).build();
                mainActivity.openFragment(myAlertsFragment);
                return;
            }

            // If opening the link throws, the exception is swallowed and the details screen opens
            // instead.
            if (!StringUtils.isNullOrEmpty(newsItem.getLink())) {
                try {
                    Utils.openUrlInExternalApp(mainActivity, newsItem.getLink());
                    return;
                } catch (Exception ignored) {
                }
            }
            openNewsItemDetails(newsItem);
        });

        // Dividers are added only when the theme defines a separator colour.
        if (organizationManager.getAppTheme().getListSeparatorColor() != null) {
            newsListView.addItemDecoration(new SimpleDividerItemDecoration(mainActivity, organizationManager.getAppTheme().getListSeparatorColor()));
        }

        newsItemAdapter.initAdapter(newsListView);
        // Load-more is turned on only if a network is present when the list is set up.
        if (!networkCheckerService.hasNetwork()) {
            newsItemAdapter.disableLoadMore();
        } else {
            newsItemAdapter.enableLoadMore(b -> {
               loadNextNewsPage();
            });
        }
    }

    /**
     * Requests page nextPageIndex for the current organization asynchronously and appends whatever
     * the adapter's filter keeps. A null body leaves the index unchanged. A page that is empty, or
     * empty after filtering, turns load-more off and sets the index to -1, so later calls return
     * at once. For example, with index 3, a page whose items are all filtered out stops paging
     * rather than moving on to page 4.
     */
    private void loadNextNewsPage() {

        if (nextPageIndex == -1) return;

        Call<NewsDataNodePage> call = apiClient.instance().getNewsPage(organizationManager.getCurrentOrgId(), nextPageIndex);
        call.enqueue(new SimpleCallback<NewsDataNodePage>() {
            @Override
            public void success(Response<NewsDataNodePage> response) {
                NewsDataNodePage page = response.body();
                if (page == null) return;

                List<NewsDataNode> filtered = null;
                if (page.getItems() != null && page.getItems().size() > 0) {
                    filtered = newsItemAdapter.filterItems(page.getItems());
                }

                if (filtered != null && filtered.size() > 0) {
                    if (newsItemAdapter != null) newsItemAdapter.loadMoreCompleted(filtered);
                    nextPageIndex++;
                } else {
                    if (newsItemAdapter != null) newsItemAdapter.disableLoadMore();
                    nextPageIndex = -1;
                }
            }

            @Override
            public void error(Response<?> call, String message, Throwable throwable) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate rather than onResume, so events still arrive while the
        // fragment is paused. onNewsChanged checks paused itself.
        Bus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After an item opened from newsId, returning to the list reloads it once. The flag is
        // cleared first so later resumes skip the reload.
        if (newsItemAdapter != null && openedFromNotification) {
            openedFromNotification = false;
            newsItemAdapter.loadItems();
        }
        // Marks news as seen for the current organization every time the fragment resumes.
        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.NEWS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
        if (newsItemAdapter != null) {
            newsItemAdapter.onDestroy();
        }
        // News is also marked seen when the fragment is destroyed.
        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.NEWS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentRefreshCompleted(ContentRefreshCompletedEvent event) {
        // Only news refreshes stop the spinner. Paging restarts at page 2 because the first page
        // has just been replaced.
        if (refreshLayout != null && event.getContentClass() == NewsDataNode.class) {
            refreshLayout.setRefreshing(false);
            nextPageIndex = 2;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentUpToDate(ContentUpToDateEvent event) {
        if (refreshLayout != null && event.getContentClass() == NewsDataNode.class) {
            Snackbar.make(refreshLayout, R.string.content_up_to_date_message, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread. While the fragment
     * is paused the change is dropped; otherwise the first page is replaced with the event's items
     * and paging restarts at page 2.
     */
    @Subscribe
    public void onNewsChanged(NewsChangedEvent event) {
        if (paused) {
            return;
        }
        newsItemAdapter.refreshFirstPage(event.getItems());
        nextPageIndex = 2;
    }

    /**
     * Built once and reused. showNewsRetryDialog shows it again only when it is not already
     * visible.
     */
    private MaterialDialog newsItemRetryDialog = null;

    /**
     * Blocking lookup of the news item given by newsId, tried twice against the server
     * and the local cache; NewsFragment_ runs it on a background thread.
     */
    protected void findAndShowNewsItem() {
        // Guards direct calls, since newsId is cleared after a success or a 404.
        if (newsId == null) {
            return;
        }

        mainActivity.enterLoadingMode(R.string.loading_notification);

        try {
            NewsDataNode newsItem = null;
            Response<NewsDataNode> response = null;
            int tryCount = 0;

            // Each pass asks the server. If no item comes back, it scans the cached news for a
            // matching id. A 404 ends the loop at once. A pass that got a reply but no item sleeps
            // 2 seconds before the next try. For example, a 500 reply with no cached match sleeps,
            // tries again, and stops after the second pass with tryCount at 2.
            do {
                try {
                    Call<NewsDataNode> call = apiClient.instance().getSingleNewsItem(organizationManager.getCurrentOrgId(), newsId);
                    response = call.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (response != null) {
                    if (response.code() == 404) {
                        break;
                    }

                    if (response.isSuccessful()) {
                        newsItem = response.body();
                    }

                    if (newsItem == null) {
                        List<NewsDataNode> newsItems = contentManager.getNews(false, false);
                        if (newsItems != null) {
                            for (NewsDataNode item : newsItems) {
                                if (item.getNodeId() == newsId) {
                                    newsItem = item;
                                    break;
                                }
                            }
                        }
                    }

                    if (newsItem == null) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                tryCount++;

            } while (newsItem == null && tryCount < 2);


            // On success the flag makes onResume reload the list later, and newsId is cleared so
            // the item is not reopened.
            if (newsItem != null) {
                openedFromNotification = true;
                openNewsItemDetails(newsItem);
                newsItemAdapter.loadItems();
                newsId = null;
                return;
            }


            // A 404 means the item no longer exists, so newsId is cleared and the user is told
            // instead of being offered a retry.
            if (response.code() == 404) {
                newsId = null;
                mainActivity.hideProgress();
                toaster.showToast(R.string.news_item_deleted);
                return;
            }

            // Any other failure offers a retry.
            showNewsRetryDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
            showNewsRetryDialog();
        } finally {
            // Runs on every return and exception path, so loading mode is always left.
            mainActivity.exitLoadingMode();
        }
    }

    /**
     * Tints the refresh icon and both buttons with the current navigation bar colour. Retry runs
     * the lookup again for the same newsId.
     */
    protected void showNewsRetryDialog() {
        if (newsItemRetryDialog == null) {
            int currentNavBarColor = appThemeService.getCurrentAppTheme().getNavbarColor();
            Drawable drawable = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_cached_white_24);
            ImageUtils.setColorFilter(drawable, currentNavBarColor);
            newsItemRetryDialog = new MaterialDialog.Builder(mainActivity)
                    .cancelable(true)
                    .icon(drawable)
                    .title(R.string.oops)
                    .content(getString(R.string.cant_refresh_newsfeed_this_time))
                    .positiveText(R.string.retry)
                    .negativeText(R.string.dismiss)
                    .positiveColor(currentNavBarColor)
                    .negativeColor(currentNavBarColor)
                    .onPositive((dialog, which) -> {
                        findAndShowNewsItem();
                    })
                    .onNegative((dialog, which) -> {
                        newsItemRetryDialog.dismiss();
                    })
                    .build();

            newsItemRetryDialog.show();

        } else if (!newsItemRetryDialog.isShowing()) {
            newsItemRetryDialog.show();
        }
    }

    /**
     * Passes the item's id as a builder argument and also the loaded item itself to the details
     * fragment. A null item does nothing.
     */
    protected void openNewsItemDetails(NewsDataNode newsItem) {
        if (newsItem == null) {
            return;
        }
        NewsItemDetailsFragment newsItemDetailsFragment = NewsItemDetailsFragment_.builder().newsItemsId(newsItem.getNodeId()).build();
        newsItemDetailsFragment.setNewsItem(newsItem);
        mainActivity.openFragment(newsItemDetailsFragment, true);
    }
}
