/*
 * Builds the home screen. It shows either a grid menu (paged or vertical) or a paged news list,
 * with an optional slide header and today's A/B day message above it, and a sponsor banner or
 * bottom bar below it. afterViewsHomeFragment drives setup in order: the first-run help overlays
 * and the role selector, then the notification target in newsId, then the menu or list, then the
 * slides, and finally the header and bottom bar once app settings exist (downloading them
 * otherwise). Event bus handlers, registered in onResume and dropped in onPause, refresh the A/B
 * days, slides, news and refresh indicators. nextPageIndex is shared by paging, refresh and
 * news-changed handling. The header collapse flags make sure only one header animation runs at a
 * time.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.PortalAppOrganizationsActivity_;
import com.pelnonix.schoolinfocore.adapter.MenuPagerAdapter;
import com.pelnonix.schoolinfocore.adapter.NewsItemAdapter;
import com.pelnonix.schoolinfocore.adapter.VerticalGridMenuAdapter;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.animation.ZoomOutPageTransformer;
import com.pelnonix.schoolinfocore.event.AppIconChangedEvent;
import com.pelnonix.schoolinfocore.event.ContentRefreshCompletedEvent;
import com.pelnonix.schoolinfocore.event.ContentUpToDateEvent;
import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.NavigationDrawerOpenedEvent;
import com.pelnonix.schoolinfocore.event.NewsfeedSlidesChangedEvent;
import com.pelnonix.schoolinfocore.event.NoHomeHeaderAvailableEvent;
import com.pelnonix.schoolinfocore.event.content.AbDaysChangedEvent;
import com.pelnonix.schoolinfocore.event.content.NewsChangedEvent;
import com.pelnonix.schoolinfocore.gesture.SwipeGestureListener;
import com.pelnonix.schoolinfocore.model.dto.reachmedia.RMAnnouncement;
import com.pelnonix.schoolinfocore.model.dto.v2.AbDayDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.AppUserProfileModel;
import com.pelnonix.schoolinfocore.model.dto.v2.ConnectedOrganizationModel;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNodePage;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsfeedSlideDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.ReachSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.model.local.RoleUpdateResult;
import com.pelnonix.schoolinfocore.model.local.Slide;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.runnable.RoleSelectedRunnable;
import com.pelnonix.schoolinfocore.service.AppIconService;
import com.pelnonix.schoolinfocore.service.AppReloadService;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.AppType;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.LoginType;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.NewsItemReadTrackerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.ReachService;
import com.pelnonix.schoolinfocore.service.ReachUrlService;
import com.pelnonix.schoolinfocore.service.RoleService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.util.ClickGuard;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.AppIconChangedDialogContentView;
import com.pelnonix.schoolinfocore.view.AppIconChangedDialogContentView_;
import com.pelnonix.schoolinfocore.view.HelpOverlayDialog;
import com.pelnonix.schoolinfocore.view.NewsfeedSliderHeader;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialogFactory;
import com.pelnonix.schoolinfocore.view.SiaBottomBar;
import com.pelnonix.schoolinfocore.view.SwipeableRelativeLayout;
import com.pelnonix.schoolinfocore.view.recyclerview.SimpleDividerItemDecoration;
import com.pelnonix.schoolinfocore.widget.SiaGridView;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import retrofit2.Response;

@EFragment
public class HomeFragment extends SiaFragmentBase {
    /**
     * Shows the message of the A/B day node dated today. setupAbDay hides it when no node matches.
     */
    @ViewById
    protected TextView abDayText;

    /**
     * Horizontal paged grid menu. It is visible only when the theme uses a grid menu that is not
     * vertical.
     */
    @ViewById
    protected ViewPager menuPager;

    /**
     * Page dots for menuPager. They are tinted with the theme's indicator colour after they are
     * attached.
     */
    @ViewById
    protected CircleIndicator menuPagerIndicator;

    /**
     * Vertical grid menu, the other grid layout. It is visible only when the theme selects a
     * vertical grid.
     */
    @ViewById
    protected SiaGridView menuVerticalGrid;

    /**
     * Root that detects swipes. Up and down swipes drive the header collapse animation, and
     * swiping is disabled in grid mode.
     */
    @ViewById
    protected SwipeableRelativeLayout homeContainer;

    /**
     * Listed among the views that must be bound before afterViewsHomeFragment proceeds.
     */
    @ViewById
    protected LinearLayout bottomContainer;

    /**
     * Bound with the theme's bottom bar items only when the sponsor banner is not shown on home.
     */
    @ViewById
    protected SiaBottomBar newsFeedBottomBar;

    /**
     * Moves together with the header during collapse and expand. Its bottom margin is changed for
     * the length of the collapse.
     */
    @ViewById
    protected LinearLayout contentContainer;

    /**
     * News list driven by newsItemAdapter. It is only set up when the theme does not use a grid
     * menu.
     */
    @ViewById
    protected RecyclerView newsListView;

    /**
     * Pull-to-refresh wrapper around the news list. Its spinner is stopped by
     * onContentRefreshCompleted, or at once when there is no network.
     */
    @ViewById
    protected SwipeRefreshLayout newsRefreshLayout;

    /**
     * Header that shows the slides. It is hidden when there are no slides and no newsfeed header
     * image.
     */
    @ViewById
    protected NewsfeedSliderHeader sliderHeader;

    /**
     * Sponsor banner. setupBottomBar shows it and loads the next sponsor when the theme asks for a
     * sponsor on home.
     */
    @ViewById
    protected RandomSponsorBannerView sponsorBanner;

    /**
     * Holds the news list: it loads the first page, appends later pages and replaces the first
     * page on change events.
     */
    @Bean
    protected NewsItemAdapter newsItemAdapter;

    @Bean
    protected VerticalGridMenuAdapter verticalGridMenuAdapter;

    /**
     * Builds the role selection dialog used by showRoleSelectorDialog.
     */
    @Bean
    protected RoleSelectorDialogFactory roleSelectorDialogFactory;

    /**
     * Id of a news item to open, such as one named by a notification. -1 means open the supply
     * lists instead. It is cleared once the item is handled or found to be deleted.
     */
    protected Integer newsId;
    /**
     * Next news page to request. It starts at 2 because page 1 comes from the adapter's own load,
     * is reset to 2 whenever the first page is replaced, and is set to -1 to stop paging.
     */
    private int nextPageIndex = 2;


    /**
     * One dialog object serves both the menu help overlay and the My Schools overlay. The old one
     * is dismissed before a new one replaces it.
     */
    private HelpOverlayDialog helpOverlayDialog = null;

    /**
     * Each of these dialogs is built on first use and then shown again when it is not already
     * showing.
     */
    private MaterialDialog roleSelectorDialog = null;
    private MaterialDialog appIconChangedDialog = null;
    private MaterialDialog newsItemRetryDialog = null;
    /**
     * Header slides, built either from Reach announcements or from newsfeed slide nodes, depending
     * on the Reach settings.
     */
    private List<Slide> slides;
    /**
     * hasHeader gates the collapse animation. isHeaderAnimating rejects swipes while a move runs.
     * isHeaderCollapsed tracks which way the next swipe may move the header.
     * openedFromNotification makes the next onResume reload the news list once.
     */
    private boolean hasHeader, isHeaderAnimating = false, isHeaderCollapsed = false, openedFromNotification;
    /**
     * Measured height of the header in pixels. Both the header and the content move by this
     * distance.
     */
    private int headerHeight;

    /**
     * Starts loading news only in list mode. When app settings are missing, the theme is null or
     * the grid menu is used, it returns after enabling the menu, because no news list is shown
     * then.
     */
    @AfterInject
    protected void afterInjectHomeFragment() {
        mainActivity.enableMenu();
        if (organizationManager != null && organizationManager.getAppSettings() != null) {
            if (organizationManager.getAppSettings().getAppTheme() == null || organizationManager.getAppSettings().getAppTheme().isUseGridMenu())
                return;
        } else {
            return;
        }

        newsItemAdapter.loadItems();

    }

    /**
     * Reads the A/B days held by contentManager and applies them at once.
     */
    protected void loadAbDayText() {
        List<AbDayDataNode> abDays = contentManager.getAbDays(false, false);
        setupAbDay(abDays);
    }

    @Subscribe
    public void onAbDaysChanged(AbDaysChangedEvent event) {
        // Replaces the displayed message with the one for today from the new list.
        setupAbDay(event.getItems());
    }

    /**
     * The event is sticky, so it is delivered when the bus registers in onResume. Removing it
     * right away keeps it from being shown again on the next register. The dialog is built once,
     * and later events only show it again when it is hidden. Nothing happens when there is no
     * current icon resource.
     */
    @UiThread
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAppIconChanged(AppIconChangedEvent event) {
        Bus.removeStickyEvent(AppIconChangedEvent.class);
        Integer iconResId = appIconService.getCurrentAppIconResourceId();
        if (iconResId == null) {
            return;
        }
        if (appIconChangedDialog == null) {
            // Picks the darker of the navbar colour and navbar text colour, so the OK button
            // contrasts with the white dialog.
            int positiveColor = DisplayUtils.chooseTheDarkerColor(organizationManager.getAppTheme().getNavbarColor(), organizationManager.getAppTheme().getNavbarTextColor());
            AppIconChangedDialogContentView customView = AppIconChangedDialogContentView_.build(mainActivity);

            customView.bind(iconResId);
            appIconChangedDialog = new MaterialDialog.Builder(mainActivity)
                    .cancelable(true)
                    .customView(customView, false)
                    .positiveText(R.string.Ok)
                    .positiveColor(positiveColor)
                    .onPositive((dialog, which) -> appIconChangedDialog.dismiss())
                    .build();
            appIconChangedDialog.show();
        } else {
            if (!appIconChangedDialog.isShowing()) {
                appIconChangedDialog.show();
            }
        }
    }

    /**
     * Shows the first node whose date matches today's year, month and day. The time of day is
     * ignored, so a node at 08:00 still matches at 15:30 on the same date. A null list or an
     * unbound view leaves the banner as it is.
     */
    protected void setupAbDay(List<AbDayDataNode> abDays) {
        if (abDays == null || abDayText == null) {
            return;
        }

        DateTime today = DateTime.now();

        for (AbDayDataNode abDayNode : abDays) {
            DateTime abDay = abDayNode.getDate();
            if (abDay != null) {
                if (abDay.getYear() == today.getYear()
                        && abDay.getMonthOfYear() == today.getMonthOfYear()
                        && abDay.getDayOfMonth() == today.getDayOfMonth()) {
                    abDayText.setTextColor(organizationManager.getAppTheme().getDailyMessageTextColor());
                    abDayText.setBackgroundColor(organizationManager.getAppTheme().getDailyMessageBackgroundColor());

                    String message = abDayNode.getMessage();
                    abDayText.setText(message);
                    abDayText.setVisibility(View.VISIBLE);
                    abDayText.setSelected(true);
                    return;
                }
            }
        }

        // No node is dated today, so the banner is removed from the layout.
        abDayText.setVisibility(View.GONE);
    }

    /**
     * Builds the slides from the announcements held by reachService and shows the header straight
     * away.
     */
    protected void fetchReachData() {
        slides = getSlidesFromAnnouncements(reachService.getAnnouncements());
        setupHeader();
    }

    /**
     * Wraps each newsfeed slide node in a Slide. A null list gives an empty list, so setupHeader
     * can decide on the header image alone.
     */
    private List<Slide> getSlides(List<NewsfeedSlideDataNode> items) {
        List<Slide> slides = new ArrayList<>();

        if (items != null) {
            slides = new ArrayList<>();
            for (NewsfeedSlideDataNode s : items) {
                slides.add(new Slide(s));
            }
        }

        return slides;
    }

    /**
     * Keeps only announcements whose canShow is true, each paired with the current Reach settings.
     * A null list gives an empty list. App settings must be present once any announcement passes
     * the filter.
     */
    private List<Slide> getSlidesFromAnnouncements(List<RMAnnouncement> announcements) {
        List<Slide> slides = new ArrayList<>();

        if (announcements != null) {
            slides = new ArrayList<>();
            for (RMAnnouncement a : announcements) {
                if (a.canShow()) {
                    slides.add(new Slide(a, organizationManager.getAppSettings().getReachSettings()));
                }
            }
        }

        return slides;
    }

    @AfterViews
    protected void afterViewsHomeFragment() {
        // Nothing is set up while the fragment is paused.
        if (paused) {
            return;
        }

        // All of these views are used below without null checks, so setup stops if any of them is
        // missing.
        if (homeContainer == null || contentContainer == null || menuPager == null || menuPagerIndicator == null ||
                menuVerticalGrid == null || newsListView == null || newsRefreshLayout == null || sliderHeader == null ||
                abDayText == null || newsFeedBottomBar == null || bottomContainer == null || sponsorBanner == null) {
            return;
        }

        // First-run chain: the menu help overlay comes first. If only the My Schools help is
        // pending, the drawer opens after one second, and onNavigationDrawerOpened then shows that
        // overlay. Otherwise the role selector check runs.
        if (!preferencesManager.isHelpOverlayLearned()) {
            showHelpOverlay();
        } else if (!preferencesManager.isMySchoolsHelpLearned() && shouldShowMySchoolsOverlay()) {
            homeContainer.postDelayed(() -> mainActivity.getNavigationDrawerFragment().openDrawer(), 1000L);
        } else {
            showRoleSelectorDialogIfNeeded();
        }

        // Handles a pending news target before the home content is built.
        if (newsId != null) {

            if (newsId == -1) {
                SupplyListsFragment supplyListsFragment = SupplyListsFragment_
                        .builder()
                        .title(mainActivity.getString(R.string.Supply_Lists)).build();
                mainActivity.openFragment(supplyListsFragment);
            } else {
                // Grid mode has no news list on home, so the item opens in a NewsFragment. The id
                // is cleared and the rest of the home setup is skipped.
                if (organizationManager.getAppTheme().isUseGridMenu()){
                    String newsTitle = organizationManager.getTitleForAppFunction(AppSystemFunction.Newsfeed);
                    String title = StringUtils.isNullOrEmpty(newsTitle) ? getString(R.string.News) : newsTitle;
                    NewsFragment newsFragment = NewsFragment_.builder().title(title).newsId(newsId).build();
                    mainActivity.openFragment(newsFragment);
                    newsId = null; // reset value
                    return;
                }
                // List mode fetches the item on a background thread, and the home list is built
                // below in the meantime.
                findAndShowNewsItem();
            }
        }

        Bus.post(new FadeInMainBackgroundOpacityEvent());

        AppTheme theme = organizationManager.getAppTheme();

        if (theme.isUseGridMenu()) {
            setupGridMenu(theme);
        } else {
            setupNewsList();
        }

        // Slides must exist before setupHeader reads them. When Reach is enabled, fetchReachData
        // also calls setupHeader at once.
        setupSliderHeader();

        // A faded-out header (alpha 0) is what the collapse animation leaves behind, so the
        // collapsed flag is taken from the view's current state.
        isHeaderCollapsed = sliderHeader.getAlpha() == 0;

        setToolBarTitle(organizationManager.getHomeTitle(mainActivity));

        // An org id of 0 is treated as settings not yet loaded, and they are fetched before the
        // header and bottom bar are built.
        if (organizationManager.getAppSettings() != null && organizationManager.getAppSettings().getOrgId() != 0) {
            setupHeaderAndBottomBar();
        } else {
            downloadAppOptions();
        }

        mainActivity.hideProgress();
    }

    private void setupSliderHeader() {
        // Each link is checked for null so that a missing manager or settings falls back to the
        // newsfeed slides.
        AppSettings appSettings = organizationManager != null ? organizationManager.getAppSettings() : null;
        ReachSettings reachSettings = appSettings != null ? appSettings.getReachSettings() : null;
        if (reachSettings != null && reachSettings.isEnabled()) {
            fetchReachData();
        } else {
            slides = getSlides(contentManager.getNewsfeedSlides(false, false));
        }
    }

    /**
     * Sets up refresh, the click handling, optional dividers and paging for the news list.
     */
    private void setupNewsList() {
        newsRefreshLayout.setVisibility(View.VISIBLE);
        appThemeService.setRefreshLayoutTheme(newsRefreshLayout);
        // Without network the spinner is stopped here and a message is shown. With network,
        // onContentRefreshCompleted stops the spinner once the adapter's check ends.
        newsRefreshLayout.setOnRefreshListener(() -> {
            if (networkCheckerService.hasNetwork()) {
                newsItemAdapter.checkForNewContent();
            } else {
                newsRefreshLayout.setRefreshing(false);
                Snackbar.make(newsRefreshLayout, R.string.no_network_error_message, Snackbar.LENGTH_LONG).show();
            }
        });

        // Marks the item read, both on the model and in the read tracker, and redraws the title.
        // The top-right image is hidden only for items that are not pinned. Node id 0 opens My
        // Alerts. Items with a link open it externally, and a failed launch falls through to the
        // details screen.
        newsItemAdapter.setSiaCellClickListener((model, cell) -> {
            NewsDataNode newsItem = (NewsDataNode) model;
            newsItem.setRead(true);
            if (!newsItem.isPinned()) {
                cell.hideTopRightImage();
            }
            cell.setHeaderText(newsItem.getTitle(), 0);
            newsItemReadTrackerService.addReadNewsItemId(newsItem.getNodeId());
            if (newsItem.getNodeId() == 0) {
                String title = cell.getContext().getString(R.string.My_Alerts);
                MyAlertsTabsFragment alertsFragment = MyAlertsTabsFragment_.builder().title(title).build();
                mainActivity.openFragment(alertsFragment);
            } else {
                if (!StringUtils.isNullOrEmpty(newsItem.getLink())) {
                    try {
                        Utils.openUrlInExternalApp(mainActivity, newsItem.getLink());
                        return;
                    } catch (Exception ignored) {
                    }

                }
                openNewsItemDetails(newsItem);
            }
        });

        // Dividers are added only when the theme defines a separator colour.
        if (organizationManager.getAppTheme().getListSeparatorColor() != null) {
            newsListView.addItemDecoration(new SimpleDividerItemDecoration(mainActivity, organizationManager.getAppTheme().getListSeparatorColor()));
        }

        newsItemAdapter.initAdapter(newsListView);

        // Load-more depends on network being present at setup time. Each load-more request calls
        // loadNextNewsPage.
        if (!networkCheckerService.hasNetwork()) {
            newsItemAdapter.disableLoadMore();
        } else {
            newsItemAdapter.enableLoadMore(ignored -> loadNextNewsPage());
        }
    }

    private void setupGridMenu(AppTheme theme) {
        // Swipes are turned off so header collapse gestures never fire over the grid.
        homeContainer.setDisableSwipe(true);

        if (theme.isUseVerticalGridMenu()) {
            setupVerticalGridMenu(theme);
        } else {
            setupHorizontalGridMenu(theme);
        }
    }

    private void setupVerticalGridMenu(AppTheme theme) {
        menuVerticalGrid.setAdapter(verticalGridMenuAdapter);
        verticalGridMenuAdapter.setup(organizationManager.getAppSettings());

        // The theme spacing is in dp and converted to pixels. With 8 dp at density 2 this gives 16
        // px on each side, with 14 px of right padding, since 1 dp (2 px) is taken off.
        int spacing = DisplayUtils.dpToPx(theme.getGridMenuSpacing(), mainActivity);
        menuVerticalGrid.setVerticalSpacing(spacing);
        menuVerticalGrid.setHorizontalSpacing(spacing);

        menuVerticalGrid.setNumColumns(theme.getGridMenuColumns());
        menuVerticalGrid.setPadding(spacing, spacing, spacing - DisplayUtils.dpToPx(1, mainActivity), spacing);

        menuVerticalGrid.setOnItemClickListener((parent, view, position, id) -> {
            // Clicks that ClickGuard rejects for this view are dropped.
            if (!ClickGuard.canClick(view)) {
                return;
            }
            DrawerItem drawerItem = verticalGridMenuAdapter.getItem(position);
            // Forwards the tapped item to the same handler that the navigation drawer uses.
            mainActivity.onNavigationDrawerItemSelected(
                    drawerItem.getAppFunction(),
                    drawerItem.getUrl(),
                    drawerItem.getLabel(),
                    drawerItem.isOpenInBrowser(),
                    drawerItem.getItemId());
        });

        menuVerticalGrid.setVisibility(View.VISIBLE);
        menuPager.setVisibility(View.GONE);
        menuPagerIndicator.setVisibility(View.GONE);
    }

    private void setupHorizontalGridMenu(AppTheme theme) {
        MenuPagerAdapter adapter = new MenuPagerAdapter(getChildFragmentManager(), organizationManager.getAppSettings(), mainActivity);
        // The offscreen limit equals the page count, so every menu page stays alive while paging.
        menuPager.setOffscreenPageLimit(adapter.getCount());
        menuPager.setAdapter(adapter);
        menuPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Restores the last viewed page. onPageSelected saves each new page so it is restored next
        // time.
        menuPager.setCurrentItem(preferencesManager.getCurrentHomeGridPage());
        menuPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                preferencesManager.setCurrentHomeGridPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        menuPagerIndicator.setViewPager(menuPager);

        menuPager.setVisibility(View.VISIBLE);
        menuPagerIndicator.setVisibility(View.VISIBLE);
        menuVerticalGrid.setVisibility(View.GONE);

        // The dot views exist only after setViewPager, so tinting has to follow it.
        for (int i = 0; i < menuPagerIndicator.getChildCount(); i++) {
            View view = menuPagerIndicator.getChildAt(i);
            if (view.getBackground() != null) {
                ImageUtils.setColorFilter(view.getBackground(), theme.getGridMenuIndicatorColor());
            }
        }

        // Pulls the dots up by the grid spacing: 8 dp of spacing gives a top margin of -8 dp.
        if (theme.getGridMenuSpacing() > 0) {
            ((LinearLayout.LayoutParams) menuPagerIndicator.getLayoutParams()).topMargin = -DisplayUtils.dpToPx(theme.getGridMenuSpacing(), mainActivity);
        }
    }

    private void loadNextNewsPage() {
        // -1 means an earlier page came back empty, so no further requests are made.
        if (nextPageIndex == -1) {
            return;
        }

        // Requests page nextPageIndex asynchronously. A null body changes nothing. An empty or
        // fully filtered page disables load-more and sets the index to -1. Otherwise the items are
        // appended and the index advances. For example, page 2 with 10 items moves the index to 3,
        // and an empty page 3 moves it to -1.
        apiClient
                .instance()
                .getNewsPage(organizationManager.getCurrentOrgId(), nextPageIndex)
                .enqueue(new SimpleCallback<NewsDataNodePage>() {
                    @Override
                    public void success(Response<NewsDataNodePage> response) {
                        NewsDataNodePage page = response.body();

                        if (page == null) {
                            return;
                        }

                        List<NewsDataNode> items = null;

                        if (page.getItems() != null && page.getItems().size() > 0) {
                            items = newsItemAdapter.filterItems(page.getItems());
                        }

                        if (items == null || items.size() <= 0) {
                            if (newsItemAdapter != null) {
                                newsItemAdapter.disableLoadMore();
                            }
                            nextPageIndex = -1;
                        } else {
                            if (newsItemAdapter != null) {
                                newsItemAdapter.loadMoreCompleted(items);
                            }
                            nextPageIndex++;
                        }
                    }

                    // A failed request stops load-more but leaves nextPageIndex unchanged.
                    @Override
                    public void error(Response<?> response, String errorBody, Throwable t) {
                        if (newsItemAdapter != null) {
                            newsItemAdapter.disableLoadMore();
                        }
                    }
                });
    }

    protected void setupHeader() {
        if (sliderHeader == null) return;

        // The header is needed when there are slides or a newsfeed header image is set. App
        // settings and their images must be non-null here.
        hasHeader = (slides != null && slides.size() > 0) || !StringUtils.isNullOrEmpty(organizationManager.getAppSettings().getImages().getNewsfeedHeader());
        if (hasHeader) {
            sliderHeader.setVisibility(View.VISIBLE);
            sliderHeader.bind(slides);

            // Height is read in a post because the header is not measured until the next layout
            // pass. The view may be gone by the time the post runs.
            sliderHeader.post(() -> {
                if (sliderHeader == null) return;

                headerHeight = sliderHeader.getMeasuredHeight();
                setupHeaderAnimation(sliderHeader);
            });
        } else {
            sliderHeader.setVisibility(View.GONE);
        }
    }

    private void setupHeaderAnimation(View header) {
        AppTheme theme = organizationManager.getAppTheme();

        // Swipe control is set only when the theme collapses the header in list mode. Both swipe
        // directions share the home title captured here.
        if (theme.isCollapseHeader() && !theme.isUseGridMenu()) {
            final String homeTitle = organizationManager.getHomeTitle(mainActivity);
            homeContainer.getSwipeGestureListener().setTransparent(true);
            homeContainer.setSwipeListener(new SwipeGestureListener.ISwipeListener() {
                @Override
                public void onSwipeUp() {
                    animateHeader(header, homeTitle, true);
                }

                @Override
                public void onSwipeDown() {
                    animateHeader(header, homeTitle, false);
                }

                @Override
                public void onSwipeLeft() {
                }

                @Override
                public void onSwipeRight() {
                }
            });
        }
    }

    /**
     * With shouldCollapse true and the header collapsed, the header and content move down by
     * headerHeight and the header fades in. With shouldCollapse false and the header expanded,
     * they move up and the header fades out. Any other combination does nothing. Both moves take
     * 400 ms, and the flags are updated in the end callbacks.
     */
    private void animateHeader(View header, String title, boolean shouldCollapse) {
        if (isHeaderAnimating || !hasHeader) {
            return;
        }

        if (shouldCollapse && isHeaderCollapsed) {
            isHeaderAnimating = true;
            // The expanded state shows the plain home title. The collapsed branch below appends
            // the organisation name.
            mainActivity.setTitle(title);
            AnimationHelper.move(contentContainer, 0, headerHeight, false, null, 400);
            AnimationHelper.move(header, 0, headerHeight, true, () -> {
                isHeaderAnimating = false;
                isHeaderCollapsed = false;
            }, 400);
            header.animate().setInterpolator(new AccelerateInterpolator()).alpha(1).setDuration(400);
        } else if (!shouldCollapse && !isHeaderCollapsed) {
            isHeaderAnimating = true;
            mainActivity.setTitle(title + " - " + organizationManager.getAppSettings().getOrganizationName());
            final RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
            // With headerHeight 300, the bottom margin drops by 300 while the content moves up by
            // 300, and it is raised by 300 again when the move ends.
            contentParams.bottomMargin = contentParams.bottomMargin - headerHeight;
            contentContainer.setLayoutParams(contentParams);
            contentContainer.requestLayout();
            AnimationHelper.move(contentContainer, 0, -headerHeight, false, null, 400);
            AnimationHelper.move(header, 0, -headerHeight, true, () -> {
                // The fragment's views may be unbound by the time the animation ends, and then the
                // callback stops here.
                if (contentContainer == null) {
                    return;
                }

                isHeaderAnimating = false;
                isHeaderCollapsed = true;
                final RelativeLayout.LayoutParams contentParams1 = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
                contentParams1.bottomMargin = contentParams1.bottomMargin + headerHeight;
                contentContainer.setLayoutParams(contentParams1);
                contentContainer.requestLayout();
            }, 400);
            header.animate().setInterpolator(new DecelerateInterpolator()).alpha(0).setDuration(400);
        }
    }

    @Bean
    protected AppSettingsService appSettingsService;

    @Bean
    protected UserProfileService userProfileService;

    @Bean
    protected RoleService roleService;

    @Bean
    protected ReachService reachService;

    @Bean
    protected ReachUrlService reachUrlService;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    @Bean
    protected AppReloadService appReloadService;

    @Bean
    protected ContentManager contentManager;

    /**
     * Runs on the UI thread. It fetches the app settings, stores them in organizationManager and
     * builds the header and bottom bar. Any exception sends the user to the organization picker.
     */
    @UiThread
    protected void downloadAppOptions() {
        try {
            AppSettings appSettings = appSettingsService.getAppSettings();
            organizationManager.setAppSettings(appSettings);
            setupHeaderAndBottomBar();
        } catch (Exception ex) {
            ex.printStackTrace();
            startOrganizationSelectorActivity();
        }
    }

    /**
     * A transparent window background lets the overlay layout show over the screen. Tapping the
     * overlay marks it learned and moves on to the My Schools step.
     */
    private void showHelpOverlay() {
        if (paused) return;

        if (helpOverlayDialog != null) {
            helpOverlayDialog.dismiss();
        }

        helpOverlayDialog = new HelpOverlayDialog(mainActivity);

        Window window = helpOverlayDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        helpOverlayDialog.setContentView(R.layout.menu_help_overlay);
        helpOverlayDialog.setCanceledOnTouchOutside(true);

        helpOverlayDialog.findViewById(R.id.menu_help_overlay_master_view).setOnClickListener(v -> {
            helpOverlayDialog.dismiss();
            preferencesManager.setHelpOverlayLearned(true);
            showMySchoolsOverlayIfNeeded();
        });

        helpOverlayDialog.show();
    }

    /**
     * Multi-site apps always qualify. Portal apps qualify only when a district id above 0 is
     * stored.
     */
    private boolean shouldShowMySchoolsOverlay() {
        return deploymentConfiguration.getAppType() == AppType.MULTI_SITE
                || (deploymentConfiguration.getAppType() == AppType.PORTAL
                    && preferencesManager.getCurrentPortalDistrictId() > 0);
    }

    /**
     * Opening the drawer fires NavigationDrawerOpenedEvent, which shows the My Schools overlay.
     * Otherwise the chain goes straight to the role selector.
     */
    private void showMySchoolsOverlayIfNeeded() {
        if (paused) {
            return;
        }
        if (!shouldShowMySchoolsOverlay()) {
            showRoleSelectorDialogIfNeeded();
        } else {
            mainActivity.getNavigationDrawerFragment().openDrawer();
        }
    }

    /**
     * Places a marker over the drawer menu item at position 1 so the overlay points at it. For
     * example, with item bounds top 400 and a 60 px status bar, the marker sits at Y 340, and the
     * text sits 20 dp below the marker.
     */
    private void showMySchoolsOverlay() {
        if (preferencesManager.isMySchoolsHelpLearned()) {
            return;
        }

        if (helpOverlayDialog != null) {
            helpOverlayDialog.dismiss();
        }

        helpOverlayDialog = new HelpOverlayDialog(mainActivity);

        Window window = helpOverlayDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        helpOverlayDialog.setContentView(R.layout.my_schools_overlay);
        helpOverlayDialog.setCanceledOnTouchOutside(true);

        View marker = helpOverlayDialog.findViewById(R.id.mySchoolsOverlayMarker);
        View container = helpOverlayDialog.findViewById(R.id.mySchoolsOverlayContainer);
        View textContainer = helpOverlayDialog.findViewById(R.id.mySchoolsOverlayTextContainer);
        TextView title = helpOverlayDialog.findViewById(R.id.mySchoolsOverlayTitle);
        TextView content = helpOverlayDialog.findViewById(R.id.mySchoolsOverlayContent);

        String myLocations = organizationManager.getMySchoolsTitle();
        String locations = organizationManager.getOrganizationTerminologyPlural();

        title.setText(myLocations);
        // The format gets the My Schools title once and the plural organisation term twice.
        content.setText(String.format(getString(R.string.my_schools_overlay_text), myLocations, locations, locations));

        View menuItem = mainActivity.getNavigationDrawerFragment().getMenuItemViewAtPosition(1);
        Rect bounds = new Rect();
        menuItem.getGlobalVisibleRect(bounds);

        marker.getLayoutParams().width = bounds.width();
        marker.getLayoutParams().height = bounds.height();
        marker.setX(bounds.left);
        marker.setY(bounds.top - DisplayUtils.getStatusBarHeight(mainActivity));

        textContainer.setY(marker.getY() + DisplayUtils.dpToPx(20, mainActivity));

        // Marks both overlays learned, closes the drawer and continues to the role selector.
        container.setOnClickListener(v -> {
            preferencesManager.setMySchoolsHelpLearned(true);
            preferencesManager.setHelpOverlayLearned(true);

            mainActivity.getNavigationDrawerFragment().closeDrawer();
            helpOverlayDialog.dismiss();

            showRoleSelectorDialogIfNeeded();
        });

        helpOverlayDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavigationDrawerOpened(NavigationDrawerOpenedEvent event) {
        // Shows the My Schools overlay whenever the drawer opens while that help is still pending.
        if (!preferencesManager.isMySchoolsHelpLearned() && shouldShowMySchoolsOverlay()) {
            showMySchoolsOverlay();
        }
    }

    /**
     * Skips the selector when login is off, there is no network or profile, the profile forbids
     * changes, settings are missing, or no self-registration roles exist. It shows the dialog when
     * the user has no connected organisations, or none with the current org id.
     */
    protected void showRoleSelectorDialogIfNeeded() {
        if (paused) {
            return;
        }

        if (deploymentConfiguration.getLoginType() == LoginType.NONE || !networkCheckerService.hasNetwork()) {
            return;
        }

        UserProfileModel userProfile = userProfileService.getLatestUserProfile();
        if (userProfile == null) {
            return;
        }

        final AppUserProfileModel appProfile = userProfile.getAppProfile();
        if (appProfile == null || appProfile.isForbidChanges()) {
            return;
        }

        if (organizationManager.getAppSettings() == null) {
            return;
        }

        if (organizationManager.getAppSettings().getAuthOptions().getSelfRegistrationRoles().size() == 0) {
            return;
        }

        List<ConnectedOrganizationModel> connectedOrganizations = userProfile.getConnectedOrganizations();
        if (connectedOrganizations.size() == 0) {
            showRoleSelectorDialog();
        } else {
            for (ConnectedOrganizationModel org : connectedOrganizations) {
                if (org.getOrgId() == organizationManager.getCurrentOrgId()) {
                    return;
                }
            }
            showRoleSelectorDialog();
        }
    }

    /**
     * The factory builds the dialog on the first call, and later calls show it again only if it is
     * hidden. Choosing a role applies it and then dismisses the dialog.
     */
    protected void showRoleSelectorDialog() {
        if (paused) {
            return;
        }

        if (roleSelectorDialog == null) {
            roleSelectorDialog = roleSelectorDialogFactory.showRoleSelectorDialog(mainActivity, organizationManager.getCurrentOrgId(), new RoleSelectedRunnable() {
                @Override
                public void run() {
                    onRoleSelected(getAppRole());
                    roleSelectorDialog.dismiss();
                }
            });
        } else if (!roleSelectorDialog.isShowing()) {
            roleSelectorDialog.show();
        }
    }

    /**
     * The role is applied to the current organization. On failure an error toast is shown and
     * showRoleSelectorDialog is called, which only calls show() when the dialog is not already
     * showing.
     */
    protected void onRoleSelected(AppRole role) {
        RoleUpdateResult result = roleService.updateRole(role, organizationManager.getCurrentOrgId());
        if (!result.isSuccess()) {
            toaster.showToast(result.getErrorMessage());
            showRoleSelectorDialog();
        }
    }

    @Bean
    protected AppThemeService appThemeService;

    private void startOrganizationSelectorActivity() {
        Intent intent = new Intent(activity, PortalAppOrganizationsActivity_.class);
        // Clears activities above the picker and starts it as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Bean
    protected OrganizationManager organizationManager;

    private Activity activity;

    @Bean
    protected Toaster toaster;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is kept as an Activity for building the picker intent.
        activity = (Activity) context;
    }

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected NewsItemReadTrackerService newsItemReadTrackerService;

    @Bean
    protected AppIconService appIconService;

    @Override
    public void onResume() {
        super.onResume();

        ActionBar actionBar = mainActivity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.show();
        }

        // Registering delivers any sticky AppIconChangedEvent to onAppIconChanged.
        Bus.register(this);
        setToolBarTitle(title);

        // In list mode the list is reloaded once after a notification item was opened, and news is
        // marked seen for the current org.
        if (newsItemAdapter != null && organizationManager != null && !organizationManager.getAppTheme().isUseGridMenu()) {
            if (openedFromNotification) {
                openedFromNotification = false;
                newsItemAdapter.loadItems();
            }
            contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.NEWS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering stops event delivery while the fragment is paused.
        Bus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter, then marks news seen again in list mode.
        if (newsItemAdapter != null) {
            newsItemAdapter.onDestroy();
        }

        if (newsItemAdapter != null && organizationManager != null && !organizationManager.getAppTheme().isUseGridMenu()) {
            contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.NEWS);
        }
    }

    /**
     * A finished news refresh stops the spinner and resets paging to page 2, since the first page
     * was replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentRefreshCompleted(ContentRefreshCompletedEvent event) {
        if (newsRefreshLayout == null) {
            return;
        }

        if (event.getContentClass() == NewsDataNode.class) {
            newsRefreshLayout.setRefreshing(false);
            nextPageIndex = 2;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentUpToDate(ContentUpToDateEvent event) {
        if (newsRefreshLayout == null) {
            return;
        }

        if (event.getContentClass() == NewsDataNode.class) {
            Snackbar.make(newsRefreshLayout, R.string.content_up_to_date_message, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onNoHomeHeaderAvailable(NoHomeHeaderAvailableEvent event) {
        hasHeader = false;
    }

    @Subscribe
    public void onNewsfeedSlidesChanged(NewsfeedSlidesChangedEvent event) {
        slides = getSlides(event.getItems());
        setupHeader();
    }

    @Subscribe
    public void onNewsChanged(NewsChangedEvent event) {
        newsItemAdapter.refreshFirstPage(event.getItems());
        nextPageIndex = 2;
    }

    /**
     * Builds the header first, then the bottom bar, then the A/B day message.
     */
    protected void setupHeaderAndBottomBar() {
        setupHeader();
        setupBottomBar();
        loadAbDayText();
    }

    /**
     * When the sponsor banner is shown, the bottom bar is not bound. When it is not shown, the
     * banner is hidden and the bottom bar is bound instead.
     */
    private void setupBottomBar() {
        if (organizationManager.getAppTheme().isShowSponsorOnHome()) {
            if (sponsorBanner != null) {
                sponsorBanner.setHidden(false);
                sponsorBanner.loadNextSponsor();
            }
        } else {
            if (sponsorBanner != null) {
                sponsorBanner.hide();
                sponsorBanner.setHidden(true);
            }

            if (newsFeedBottomBar != null) {
                newsFeedBottomBar.bind(mainActivity, organizationManager.getAppTheme(),
                        organizationManager.getAppSettings().getBottomBarItems());
            }
        }
    }

    /**
     * Runs on a background thread with up to two attempts. A 404 stops at once. A successful body
     * is used directly. Otherwise the cached news is searched for the same node id, and if that
     * also fails the thread waits 2 s before the next attempt. If execute throws on the first
     * attempt, response stays null, no wait happens, and the second attempt follows at once.
     */
    @Background
    protected void findAndShowNewsItem() {
        if (newsId == null) {
            return;
        }

        mainActivity.enterLoadingMode(R.string.loading_notification);

        NewsDataNode newsItem = null;
        Response<NewsDataNode> response = null;

        try {
            for (int i = 0; i < 2; i++) {
                try {
                    response = apiClient.instance().getSingleNewsItem(organizationManager.getCurrentOrgId(), newsId).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (response != null) {
                    if (response.code() == 404) {
                        break;
                    } else if (response.isSuccessful()) {
                        newsItem = response.body();
                    }

                    if (newsItem == null) {
                        List<NewsDataNode> localNews = contentManager.getNews(false, false);
                        if (localNews != null) {
                            for (NewsDataNode n : localNews) {
                                if (n.getNodeId() == newsId) {
                                    newsItem = n;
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

                if (newsItem != null) {
                    break;
                }
            }

            // A found item is opened and the list reloaded. openedFromNotification makes the next
            // onResume reload the list once more.
            if (newsItem != null) {
                openedFromNotification = true;
                openNewsItemDetails(newsItem);
                newsItemAdapter.loadItems();
                newsId = null;
            } else {
                // A 404 means the item no longer exists, so the id is cleared and the user is
                // told. Other failures offer a retry.
                if (response.code() == 404) {
                    newsId = null;
                    mainActivity.hideProgress();
                    toaster.showToast(R.string.news_item_deleted);
                } else {
                    showNewsRetryDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNewsRetryDialog();
        } finally {
            mainActivity.exitLoadingMode();
        }
    }

    /**
     * Built once and tinted with the navbar colour. Retry runs the background lookup again with
     * the same newsId.
     */
    @UiThread
    protected void showNewsRetryDialog() {
        if (newsItemRetryDialog == null) {
            int tintColor = appThemeService.getCurrentAppTheme().getNavbarColor();
            Drawable icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_cached_white_24);
            ImageUtils.setColorFilter(icon, tintColor);
            newsItemRetryDialog = new MaterialDialog.Builder(mainActivity)
                    .cancelable(true)
                    .icon(icon)
                    .title(R.string.oops)
                    .content(getString(R.string.cant_refresh_newsfeed_this_time))
                    .positiveText(R.string.retry)
                    .negativeText(R.string.dismiss)
                    .positiveColor(tintColor)
                    .negativeColor(tintColor)
                    .onPositive((dialog, which) -> findAndShowNewsItem())
                    .onNegative((dialog, which) -> newsItemRetryDialog.dismiss())
                    .build();
            newsItemRetryDialog.show();
        } else if (!newsItemRetryDialog.isShowing()) {
            newsItemRetryDialog.show();
        }
    }

    /**
     * A null item is ignored. The details fragment gets both the node id, through its builder, and
     * the loaded item object.
     */
    protected void openNewsItemDetails(NewsDataNode item) {
        if (item == null) {
            return;
        }

        NewsItemDetailsFragment fragment = NewsItemDetailsFragment_
                .builder()
                .newsItemsId(item.getNodeId())
                .build();
        fragment.setNewsItem(item);

        mainActivity.openFragment(fragment, true);
    }
}
