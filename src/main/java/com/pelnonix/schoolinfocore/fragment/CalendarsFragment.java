/*
 * Shows a list of calendars and routes taps: a leaf or all-events calendar opens its web page or
 * its events, a calendar with children opens a nested copy of this fragment, and an event opens
 * its details. Creation runs afterInjectCalendarsFragment, which shows the progress indicator and
 * hands any parent calendar to the adapter, then afterViewsCalendarsFragment once views are bound,
 * which sets the click listener and starts the load. The load callback hides the progress
 * indicator again. At the top level, a lone leaf calendar skips the list and jumps to its events
 * without a back stack entry.
 */
package com.pelnonix.schoolinfocore.fragment;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.CalendarAdapter;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class CalendarsFragment extends OfflineFragmentBase {
    protected CalendarAdapter calendarAdapter;
    /**
     * Null means the top-level list; otherwise this fragment lists the children of this calendar.
     */
    private CalendarDataNode parentCalendar;
    /**
     * Set only in the load callback, and read by openEventsFragment to decide whether the events
     * screen gets a back stack entry.
     */
    private boolean singleCalendar = false;
    private String fragmentTitle = null;

    public void setFragmentTitle(String title) {
        this.fragmentTitle = title;
    }

    public void setParentCalendar(CalendarDataNode calendar) {
        this.parentCalendar = calendar;
    }

    /**
     * Runs during creation, after the adapter is assigned, so setParentCalendar must be called
     * before the fragment is created or the adapter never sees the parent.
     */
    protected void afterInjectCalendarsFragment() {
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        if (parentCalendar != null) {
            calendarAdapter.setParentCalendar(parentCalendar);
        }
    }

    protected void afterViewsCalendarsFragment() {
        calendarAdapter.setSiaCellClickListener((model, simpleSiaCell) -> {
            var dto = (DataNode) model;
            if (dto instanceof CalendarDataNode) {
                var calendar = (CalendarDataNode) dto;
                // Taps on empty placeholder nodes do nothing.
                if (calendar.isEmpty()) {
                    return;
                }

                // Leaf and all-events calendars show content instead of drilling down further.
                if (calendar.isLeaf() || calendar.isAllEventsCalendar()) {
                    // Open Web page if calendar has one
                    if (!StringUtils.isNullOrEmpty(calendar.getAlternateWeb())) {
                        WebFragment.openUrl(mainActivity, calendar.getName(), calendar.getAlternateWeb());
                    } else {
                        // Open EventsFragment for the calendar
                        openEventsFragment(calendar);
                    }
                } else {
                    // Each nested level is a new CalendarsFragment with this calendar as its
                    // parent, so drilling down repeats this same routing.
                    var subCalendar = CalendarsFragment_.builder().build();
                    subCalendar.setFragmentTitle(calendar.getName());
                    subCalendar.setParentCalendar(calendar);
                    mainActivity.openFragment(subCalendar, true);
                }
            } else if (dto instanceof EventDataNode) {
                var event = (EventDataNode) dto;
                if (event.isEmpty()) {
                    return;
                }

                var eventFragment = EventDetailsFragment_.builder().build();
                eventFragment.setEvent(event);

                mainActivity.openFragment(eventFragment, true);
            }
        });

        // Callback run once the adapter has loaded its items.
        calendarAdapter.initAdapter(recyclerView, () -> {
            // Example: the top level loads one item that is a leaf, so singleCalendar becomes true
            // and its events open at once. Two items, a non-leaf item, or any nested level instead
            // enable the filter.
            if (parentCalendar == null && calendarAdapter.getItemCount() == 1) {
                // The cast assumes the only top-level item is a calendar.
                var firstItem = (CalendarDataNode) calendarAdapter.getItem(0);
                if (firstItem != null && firstItem.isLeaf()) {
                    singleCalendar = true;
                }
            }

            if (singleCalendar) {
                openEventsFragment((CalendarDataNode) calendarAdapter.getItem(0));
            } else {
                enableFilter(calendarAdapter);
            }
            // Matches the progress show broadcast in afterInjectCalendarsFragment.
            ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
        });
        calendarAdapter.loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!StringUtils.isNullOrEmpty(fragmentTitle)) {
            setToolBarTitle(fragmentTitle);
        }

        // The adapter may still be null if this runs before injection.
        if (calendarAdapter != null) {
            enableFilter(calendarAdapter);
        }

        // Marks calendar content as seen for the current organization, both here and in onDestroy.
        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.CALENDARS);
    }

    private void openEventsFragment(CalendarDataNode calendar) {
        EventsFragment eventFragment = EventsFragment_.builder().build();
        eventFragment.setFragmentTitle(calendar.getName());
        eventFragment.setParentCalendar(calendar);

        var transaction = mainActivity.getSupportFragmentManager().beginTransaction();
        // The last two animations play when the transaction is popped.
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
                R.anim.slide_out_right);

        if (!singleCalendar) {
            // The tag is unique per calendar, for example "Calendar_" followed by its node id.
            transaction.addToBackStack("Calendar_" + calendar.getNodeId());
        } else { // Prevent pressing back and going through a single events module's hierarchy
            transaction.disallowAddToBackStack();
        }

        // Replaces whatever is in the main container, so this list is left behind in the stack
        // only when the back stack entry above was added.
        transaction.replace(R.id.container, eventFragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (calendarAdapter != null) {
            calendarAdapter.onDestroy();
        }

        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.CALENDARS);
    }
}
