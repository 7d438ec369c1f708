/*
 * Sets up a tabbed pager for alert settings and colours the tab strip from the current app theme.
 * Each time the view is built, it also requests the organization's alert settings. The result is
 * not handed to the tabs directly; it is posted on the event bus as MyAlertSettingsLoadedEvent for
 * whoever listens. A failed request only shows a toast.
 */
package com.pelnonix.schoolinfocore.fragment;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.MyAlertsFragmentAdapter;
import com.pelnonix.schoolinfocore.event.MyAlertSettingsLoadedEvent;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.DisplayUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Response;

/**
 * My Alerts screen: the school's newsfeed categories and the contacts' categories in two tabs.
 */
@EFragment(R.layout.fragment_my_alerts_tabs)
public class MyAlertsTabsFragment extends SiaFragmentBase {

    @ViewById(R.id.myAlertsViewPager)
    protected ViewPager viewPager;
    @ViewById(R.id.myAlertsTabs)
    protected TabLayout tabs;

    @Bean
    protected ApiClient apiClient;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected Toaster toaster;

    /**
     * Kept across view recreations and created only on the first afterViews. It uses the child
     * fragment manager, so the pages are nested inside this fragment.
     */
    private MyAlertsFragmentAdapter adapter;

    @AfterViews
    protected void afterViewsMyAlertsTabsFragment() {
        if (adapter == null) {
            adapter = new MyAlertsFragmentAdapter(mainActivity, getChildFragmentManager());
        }

        // Keeps one page on each side of the current one alive, so switching between neighbouring
        // tabs doesn't recreate them.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);

        AppTheme theme = appThemeService.getCurrentAppTheme();
        // Unselected tab text uses the inactive tint. The selected tab and its 2 dp indicator use
        // the active tint, all on the bottom-bar colour.
        tabs.setBackgroundColor(theme.getBottomBarColor());
        tabs.setTabTextColors(theme.getBottomBarInactiveTintColor(), theme.getBottomBarTintColor());
        tabs.setSelectedTabIndicatorColor(theme.getBottomBarTintColor());
        tabs.setSelectedTabIndicatorHeight(DisplayUtils.dpToPx(2, mainActivity));

        // Called from afterViews, so every view recreation fetches the settings again.
        loadMyAlerts();
    }

    protected void loadMyAlerts() {
        apiClient.instance().getMyAlerts(organizationManager.getCurrentOrgId())
                .enqueue(new SimpleCallback<MyAlerts>() {
                    @Override
                    public void success(Response<MyAlerts> response) {
                        // An empty body posts nothing, and listeners keep whatever they already
                        // had.
                        if (response.body() != null) {
                            Bus.post(new MyAlertSettingsLoadedEvent(response.body()));
                        }
                    }

                    @Override
                    public void error(Response<?> response, String errorMessage, Throwable t) {
                        // Any failure, whatever its cause, shows the same generic toast.
                        toaster.showToast(R.string.something_went_wrong_try_again);
                    }
                });
    }
}
