/*
 * Shows the upcoming events of a CalendarDataNode as a grouped list with sticky headers, plus a
 * search box that appears only for longer lists. afterViewsEventListFragment themes the views and
 * adds dividers when the theme has a separator color. It makes taps open event details, hands
 * enableFilter to the adapter as a callback, then loads the data. While resumed, the fragment
 * listens on the bus for touches outside text fields so it can drop search focus. It also
 * reapplies the last search text on resume.
 */
package com.pelnonix.schoolinfocore.fragment.events;

import android.graphics.Rect;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.GroupedEventAdapter;
import com.pelnonix.schoolinfocore.event.TouchOutsideOfEditTextEvent;
import com.pelnonix.schoolinfocore.fragment.EventDetailsFragment;
import com.pelnonix.schoolinfocore.fragment.EventDetailsFragment_;
import com.pelnonix.schoolinfocore.fragment.SiaFragmentBase;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.model.local.EventListGroupItem;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaCell;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.pelnonix.schoolinfocore.view.recyclerview.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class EventListFragment extends SiaFragmentBase {

    /**
     * May stay null, in which case initEventListData loads nothing.
     */
    private CalendarDataNode parentCalendar;

    protected RecyclerView eventsListView;
    protected SiaShadowLayout eventListEmptyView;

    protected SearchView eventFilter;
    protected SiaShadowLayout eventFilterContainer;

    protected GroupedEventAdapter eventListAdapter;
    protected AppThemeService appThemeService;
    protected OrganizationManager organizationManager;
    /**
     * Set by enableFilter; the touch-outside handler acts only while it is true.
     */
    private boolean isFilterEnabled;
    /**
     * Last text typed into the search box, kept so onResume can reapply it.
     */
    private String currentFilterText;


    public void setParentCalendar(CalendarDataNode parentCalendar) {
        this.parentCalendar = parentCalendar;
    }

    protected void afterViewsEventListFragment() {

        appThemeService.setTheme(eventFilterContainer);

        appThemeService.setTheme(eventListEmptyView);


        if (organizationManager.getAppTheme().getListSeparatorColor() != null) {
            eventsListView.addItemDecoration(new SimpleDividerItemDecoration(mainActivity, organizationManager.getAppTheme().getListSeparatorColor()));
        }

        appThemeService.setThemeForSearchView(eventFilter);

        eventListAdapter.setSiaCellClickListener((ISiaCellModel model, final SiaCell siaCell) -> {
            // Only event rows react. Header rows, other cell models and empty placeholder events
            // are ignored.
            if (model instanceof EventListGroupItem) {
                final EventDataNode event = ((EventListGroupItem) model).getEvent();
                if (event.isEmpty()) {
                    return;
                }

                final EventDetailsFragment contentDetail = EventDetailsFragment_.builder().build();
                contentDetail.setEvent(event);
                mainActivity.openFragment(contentDetail, true);
            }
        });
        final StickyLayoutManager stickyLayoutManager = new StickyLayoutManager(mainActivity, eventListAdapter);

        // enableFilter is passed as a callback, so whether search appears depends on the item
        // count the adapter reports when it calls back.
        eventListAdapter.initAdapter(eventsListView, stickyLayoutManager, eventListEmptyView, this::enableFilter);
        initEventListData();
    }

    protected void initEventListData() {
        if (parentCalendar == null) {
            return;
        }
        List<EventDataNode> viewedEvents = new ArrayList<>();
        List<EventDataNode> childes = parentCalendar.getEvents();
        if (childes == null) {
            return;
        }
        // Keeps events whose end, or whose start when there is no end, is strictly after midnight
        // today. An event that ended today at 09:00 is kept. One ending exactly at midnight today,
        // or yesterday, is dropped. One with neither date is dropped too.
        DateTime now = DateTime.now().withTimeAtStartOfDay();
        for (EventDataNode node : childes) {
            DateTime filterDate = node.getEnd() != null ? node.getEnd() : node.getStart();
            if (filterDate != null && filterDate.isAfter(now)) {
                viewedEvents.add(node);
            }
        }
        // The filtered list is passed even when it is empty.
        eventListAdapter.refreshItems(viewedEvents);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so touch events arrive only while this
        // screen is in front.
        Bus.register(this);
        if (eventFilter != null && !StringUtils.isNullOrEmpty(currentFilterText)) {
            // Reapplied after 300 ms and submitted, which reruns the adapter filter. The view may
            // be gone by then, hence the null check inside.
            eventFilter.postDelayed(() -> {
                if (eventFilter == null) {
                    return;
                }
                eventFilter.setQuery(currentFilterText, true);
            }, 300);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    protected void enableFilter() {
        if (paused || eventFilterContainer == null) {
            return;
        }
        // With fewer than 10 items, for example 9, the search box stays hidden and the touch
        // handler inactive; 10 or more items show it.
        if (eventListAdapter == null || eventListAdapter.countAllItems() < 10) {
            isFilterEnabled = false;
            return;
        }
        isFilterEnabled = true;
        eventFilterContainer.setVisibility(View.VISIBLE);
        eventFilter.setActivated(true);
        // Expanded and un-iconified so the text field shows at once. Focus is cleared at the end
        // so the keyboard does not open by itself.
        eventFilter.onActionViewExpanded();
        eventFilter.setQueryHint(getString(R.string.search));
        eventFilter.setFocusable(true);
        eventFilter.setFocusableInTouchMode(true);
        eventFilter.setIconified(false);
        eventFilter.setOnQueryTextFocusChangeListener((View v, boolean hasFocus) -> {
            if (eventFilter == null) {
                return;
            }
            if (hasFocus) {
                Utils.showKeyboard(mainActivity, v);
            } else {
                eventFilter.clearFocus();
            }
        });
        eventFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // Every keystroke stores the text and filters the adapter, including the empty
                // string.
                currentFilterText = newText;
                eventListAdapter.getFilter().filter(newText);
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                // Submit only drops focus; filtering already happened as the text changed.
                eventFilter.clearFocus();
                return true;
            }
        });
        eventFilter.clearFocus();
    }

    protected void clearSearchFocus() {
        if (eventFilter != null && eventFilterContainer != null) {
            eventFilter.clearFocus();
            // Moving focus to the container takes it off the search field.
            eventFilterContainer.requestFocus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchOutsideOfEditText(final TouchOutsideOfEditTextEvent event) {
        if (!isFilterEnabled) {
            return;
        }
        if (eventFilter == null) {
            return;
        }
        // Compares the touch point with the search box's on-screen bounds. A touch inside keeps
        // focus and keyboard.
        Rect outRect = new Rect();
        eventFilter.getGlobalVisibleRect(outRect);
        if (!outRect.contains(event.getX(), event.getY())) {
            eventFilter.clearFocus();
            Utils.hideKeyboard(mainActivity);
        }
    }
}
