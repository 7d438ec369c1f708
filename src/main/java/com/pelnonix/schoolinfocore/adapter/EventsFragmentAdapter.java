/*
 * Pages between two fragments that share one CalendarDataNode. Position 0 builds a
 * CalendarFragment and every other position an EventListFragment, and each is handed the same
 * parentCalendar. Because getCount returns 2, only positions 0 and 1 are requested.
 */
package com.pelnonix.schoolinfocore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnonix.schoolinfocore.fragment.events.CalendarFragment;
import com.pelnonix.schoolinfocore.fragment.events.CalendarFragment_;
import com.pelnonix.schoolinfocore.fragment.events.EventListFragment;
import com.pelnonix.schoolinfocore.fragment.events.EventListFragment_;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;

public class EventsFragmentAdapter extends FragmentPagerAdapter {

    private final CalendarDataNode parentCalendar;

    public EventsFragmentAdapter(FragmentManager fm, CalendarDataNode parentCalendar) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed and
        // off-screen pages stay at most STARTED.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.parentCalendar = parentCalendar;
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
     * setParentCalendar runs once per newly created page.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            CalendarFragment calendarFragment = CalendarFragment_.builder().build();
            calendarFragment.setParentCalendar(this.parentCalendar);
            return calendarFragment;

        } else {
            EventListFragment eventListFragment = EventListFragment_.builder().build();
            eventListFragment.setParentCalendar(this.parentCalendar);
            return eventListFragment;

        }
    }


    @Override
    public int getCount() {
        return 2;
    }
}
