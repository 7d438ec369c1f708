/*
 * Builds the two-tab event pager for the calendar node given to setParentCalendar, which must be
 * set before the views are ready; without it nothing is styled or wired. Tabs take the
 * organization's navbar background and text color. Each tab selection stores whether the list is
 * preferred, and setupPager opens on the preferred tab. While resumed, the fragment listens on Bus
 * for calendar changes, swaps in the updated node and rebuilds the pager on the main thread,
 * keeping the selected tab.
 */
package com.pelnonix.schoolinfocore.fragment;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.EventsFragmentAdapter;
import com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import lombok.Setter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

/**
 * The events of a calendar, as a month calendar and as a list, in two tabs.
 */
@EFragment(R.layout.fragment_events)
public class EventsFragment extends SiaFragmentBase {

    /**
     * These indices are used both for the tab icons and for setCurrentItem, so they must follow
     * the page order of EventsFragmentAdapter.
     */
    private static final int TAB_CALENDAR = 0;
    private static final int TAB_LIST = 1;

    @ViewById
    protected TabLayout eventsTabs;
    @ViewById
    protected ViewPager eventsViewPager;

    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected PreferencesManager preferencesManager;

    /**
     * Applied to the toolbar on every resume, but only when it is not null or empty.
     */
    @Setter
    private String fragmentTitle;

    private CalendarDataNode parentCalendar;

    public void setParentCalendar(CalendarDataNode parentCalendar) {
        this.parentCalendar = parentCalendar;
    }

    @AfterViews
    protected void afterViewsEventsFragment() {
        // With no calendar, the pager gets no adapter and the tabs stay unstyled.
        if (parentCalendar == null) {
            return;
        }

        appThemeService.setNavbarBackground(eventsTabs);
        int textColor = organizationManager.getAppTheme().getNavbarTextColor();
        // Normal and selected text share one color, so only the indicator marks the selected tab.
        eventsTabs.setTabTextColors(textColor, textColor);
        eventsTabs.setSelectedTabIndicatorColor(textColor);

        setupPager();
        // The listener is added after setupPager, so the initial setCurrentItem there does not
        // write the preference back.
        eventsViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stores true only for the list tab. For example, selecting position 0 stores
                // false and selecting position 1 stores true.
                preferencesManager.setEventListViewPreferred(position == TAB_LIST);
            }
        });
    }

    private void setupPager() {
        // A new adapter is created on each call, so a refresh replaces every page with pages built
        // from the current parentCalendar.
        eventsViewPager.setAdapter(new EventsFragmentAdapter(getChildFragmentManager(), parentCalendar));
        eventsTabs.setupWithViewPager(eventsViewPager);
        // getTabAt is dereferenced directly, so the adapter must supply at least two pages.
        eventsTabs.getTabAt(TAB_CALENDAR).setIcon(R.drawable.baseline_calendar_today_black_24);
        eventsTabs.getTabAt(TAB_LIST).setIcon(R.drawable.bb_list);
        eventsViewPager.setCurrentItem(preferencesManager.isEventListViewPreferred() ? TAB_LIST : TAB_CALENDAR, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so onCalendarsChanged is delivered only
        // between these two calls.
        Bus.register(this);

        if (!StringUtils.isNullOrEmpty(fragmentTitle)) {
            setToolBarTitle(fragmentTitle);
        }

        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.CALENDARS);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @Subscribe
    public void onCalendarsChanged(CalendarsChangedEvent event) {
        if (parentCalendar == null) {
            return;
        }
        // The calendar is looked up by node id in the event's items. The pager is rebuilt only
        // when the node is found and differs from the current one; a missing or equal node changes
        // nothing.
        CalendarDataNode updatedCalendar = (CalendarDataNode) DataNodeUtils.getDataNodeById(event.getItems(), parentCalendar.getNodeId());
        if (updatedCalendar != null && !updatedCalendar.equals(parentCalendar)) {
            parentCalendar = updatedCalendar;
            refreshPager();
        }
    }

    /**
     * Forced onto the main thread, because the bus subscriber that calls it is not bound to any
     * thread here.
     */
    @UiThread
    protected void refreshPager() {
        // Returns early once the view is destroyed, since eventsViewPager is then null, or while
        // the fragment is paused.
        if (eventsViewPager == null || paused) {
            return;
        }
        // setupPager jumps to the preferred tab. For example, if item 1 is showing, it is saved
        // here and restored after the rebuild.
        int currentItem = eventsViewPager.getCurrentItem();
        setupPager();
        eventsViewPager.setCurrentItem(currentItem, false);
    }
}
