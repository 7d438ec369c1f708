/*
 * Shows a month calendar above a list of the events on the picked day, both read from the
 * CalendarDataNode given through setParentCalendar. Once the views are bound,
 * afterViewsEventListFragment themes the empty view and makes event taps open a details screen. It
 * then builds and attaches a child Caldroid calendar and shows the events of the selected day,
 * which is today on first build. Picking a day stores it in selectedDate and reloads the list.
 * Changing month recolors the days of that month that have events.
 */
package com.pelnonix.schoolinfocore.fragment.events;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.EventAdapter;
import com.pelnonix.schoolinfocore.fragment.EventDetailsFragment;
import com.pelnonix.schoolinfocore.fragment.EventDetailsFragment_;
import com.pelnonix.schoolinfocore.fragment.SiaCaldroidFragment;
import com.pelnonix.schoolinfocore.fragment.SiaFragmentBase;
import com.pelnonix.schoolinfocore.infrastructure.FeatureChecker;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaCell;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class CalendarFragment extends SiaFragmentBase {

    /**
     * Source for every event lookup. It must be set before the view is bound, because
     * highlightEvents and presentSelectedDayEvents read it without a null check.
     */
    private CalendarDataNode parentCalendar;
    protected RecyclerView selectedDateEventsListView;
    protected SiaShadowLayout selectedDateEmptyView;

    protected EventAdapter eventAdapter;
    protected AppThemeService appThemeService;

    private SiaCaldroidFragment caldroidFragment;
    /**
     * Not cleared when the view is destroyed, so a rebuilt calendar reopens on the last picked
     * day.
     */
    private DateTime selectedDate;

    public void setParentCalendar(CalendarDataNode parentCalendar) {
        this.parentCalendar = parentCalendar;
    }

    protected void afterViewsEventListFragment() {

        appThemeService.setTheme(selectedDateEmptyView);

        eventAdapter.setSiaCellClickListener((ISiaCellModel model, final SiaCell siaCell) -> {
            // Cells are cast straight to EventDataNode. An empty placeholder event opens nothing.
            final EventDataNode event = (EventDataNode) model;
            if (event.isEmpty()) {
                return;
            }

            final EventDetailsFragment contentDetail = EventDetailsFragment_.builder().build();
            contentDetail.setEvent(event);
            mainActivity.openFragment(contentDetail, true);
        });

        // Falls back to today only when no day was picked before.
        if (selectedDate == null) {
            selectedDate = DateTime.now();
        }

        // Instantiate caldroid fragment
        caldroidFragment = new SiaCaldroidFragment();
        // Setup arguments to caldroid fragment
        final Bundle args = new Bundle();
        args.putBoolean(CaldroidFragment.SQUARE_TEXT_VIEW_CELL, false);
        // The week starts on Monday only when the feature check allows it; otherwise Caldroid's
        // default start day applies.
        if (FeatureChecker.calendarStartsOnMonday(mainActivity)) {
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
        }
        args.putInt(CaldroidFragment.MONTH, selectedDate.getMonthOfYear());
        args.putInt(CaldroidFragment.YEAR, selectedDate.getYear());
        caldroidFragment.setArguments(args);
        caldroidFragment.setCaldroidListener(new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Moving to the date brings a tapped day of a neighbouring month into view.
                // Clearing first leaves only one day highlighted.
                caldroidFragment.moveToDate(date);
                DateTime selDate = new DateTime(date.getTime());
                selectedDate = selDate;
                caldroidFragment.clearSelectedDates();
                caldroidFragment.setSelectedDate(selDate.toDate());

                final int year = selDate.getYear();
                final int month = selDate.getMonthOfYear();
                final int day = selDate.getDayOfMonth();

                presentSelectedDayEvents(year, month, day);
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Caldroid hands over (month, year), but highlightEvents takes year first, so the
                // order is swapped here.
                super.onChangeMonth(month, year);
                highlightEvents(year, month);
            }


        });
        // The adapter is bound to its list and empty view before the first refresh below feeds it.
        eventAdapter.initAdapter(selectedDateEventsListView, selectedDateEmptyView);

        // Marks the start day and loads its events before the calendar is attached, so the list is
        // filled on first display.
        caldroidFragment.setSelectedDate(selectedDate.toDate());
        presentSelectedDayEvents(selectedDate.getYear(), selectedDate.getMonthOfYear(), selectedDate.getDayOfMonth());

        final FragmentTransaction t = this.getChildFragmentManager().beginTransaction();
        t.replace(R.id.caldroidFragment, caldroidFragment);
        // commitAllowingStateLoss lets the attach go through even after the activity state was
        // saved; that transaction is then not kept in the saved state.
        t.commitAllowingStateLoss();


    }

    /**
     * Colors each day of the month that has events. The stop test compares only day-of-month. If
     * the first day is the 1st and last ends up as the 1st of the next month, a 30-day month runs
     * the body for days 1 to 30 and stops when first reaches the next 1st. The do-while form runs
     * the body before the first test, when both values still share day 1.
     */
    private void highlightEvents(int year, int month) {
        DateTime first = Utils.getFirstDay(year, month);
        DateTime last = Utils.getLastDay(year, month).plusDays(1);
        do {
            List<EventDataNode> events = parentCalendar.getEventsAt(first);
            if (events != null && events.size() > 0) {
                caldroidFragment.setTextColorForDate(android.R.color.holo_red_dark, first.toDate());
            }
            first = first.plusDays(1);
        } while (last.getDayOfMonth() != first.getDayOfMonth());
    }

    protected void presentSelectedDayEvents(final int year, final int monthOfYear, final int dayOfMonth) {
        // Does nothing while the fragment is paused; the list stays as it was until the next call.
        if (paused) {
            return;
        }

        // Looks up events by midnight of the chosen day. The result goes to refreshItems
        // unchanged, even when it is null or empty.
        List<EventDataNode> eventDataNodes = parentCalendar.getEventsAt(new DateTime(year, monthOfYear, dayOfMonth, 0, 0));
        caldroidFragment.refreshView();
        eventAdapter.refreshItems(eventDataNodes);

    }


}
