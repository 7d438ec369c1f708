/*
 * Shows locally stored assignments through MyAssignmentAdapter, either as a plain list or, when
 * the preference says so, with a month calendar. In calendar mode the chosen day is passed to the
 * adapter as a date string. The adapter reports load completion through AsyncAdapterListener, and
 * loadingFinished then colours each loaded assignment's date on the calendar. Tapping a cell or
 * Add opens AddOrEditMyAssignmentFragment, which gets the selected day only in calendar mode.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.AsyncAdapterListener;
import com.pelnonix.schoolinfocore.adapter.MyAssignmentAdapter;
import com.pelnonix.schoolinfocore.model.local.MyAssignment;
import com.pelnonix.schoolinfocore.service.PreferencesManager;

import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

/**
 * My Assignments: the organization's assignments kept on the device, as a list or, when preferred, a month calendar
 * with the chosen day's assignments; a tap opens one to edit, Add a new one.
 */
@EFragment(R.layout.fragment_my_assignments)
public class MyAssignmentsFragment extends SiaFragmentBase implements AsyncAdapterListener {

    @ViewById
    protected FrameLayout myAssignmentsCalendar;
    @ViewById
    protected RecyclerView myAssignmentsList;
    @ViewById
    protected Button myAssignmentsViewMode;

    @Bean
    protected MyAssignmentAdapter myAssignmentAdapter;
    @Bean
    protected PreferencesManager preferencesManager;

    /**
     * Non-null exactly while calendar mode is shown. openAssignment and loadingFinished use it as
     * the mode test.
     */
    private SiaCaldroidFragment caldroidFragment;
    /**
     * Survives switching between modes, so returning to the calendar reopens on the last chosen
     * day.
     */
    private DateTime selectedDate;

    @AfterViews
    protected void afterViewsMyAssignmentsFragment() {
        // The listener and click handler are set before initAdapter and beginLoad, so the first
        // load's completion already reaches loadingFinished.
        myAssignmentAdapter.setListener(this);
        myAssignmentAdapter.setSiaCellClickListener((model, cell) -> openAssignment((MyAssignment) model));
        myAssignmentAdapter.initAdapter(myAssignmentsList);
        showViewMode();
        myAssignmentAdapter.beginLoad();
    }

    @Click
    protected void myAssignmentsAddClick() {
        openAssignment(null);
    }

    @Click
    protected void myAssignmentsViewModeClick() {
        // Flips the stored preference and rebuilds the layout. It then calls loadingFinished
        // directly, so the new calendar's dates are coloured from the items already loaded,
        // without a new load.
        preferencesManager.setMyAssignmentsShowCalendarView(!preferencesManager.isMyAssignmentsShowCalendarView());
        showViewMode();
        loadingFinished(true, null);
    }

    private void showViewMode() {
        boolean calendarView = preferencesManager.isMyAssignmentsShowCalendarView();
        myAssignmentsViewMode.setText(calendarView ? R.string.my_assignments_list_view : R.string.my_assignments_calendar_view);
        myAssignmentsCalendar.setVisibility(calendarView ? View.VISIBLE : View.GONE);
        // List mode drops the calendar and clears the adapter's date string.
        if (!calendarView) {
            caldroidFragment = null;
            myAssignmentAdapter.setDateStr(null);
            return;
        }

        // The first time calendar mode is shown, it opens on today.
        if (selectedDate == null) {
            selectedDate = DateTime.now();
        }
        caldroidFragment = new SiaCaldroidFragment();
        Bundle args = new Bundle();
        // Cells are not square, and the calendar opens on the selected day's month and year.
        // Joda's getMonthOfYear runs from 1 to 12, so March gives 3.
        args.putBoolean(CaldroidFragment.SQUARE_TEXT_VIEW_CELL, false);
        args.putInt(CaldroidFragment.MONTH, selectedDate.getMonthOfYear());
        args.putInt(CaldroidFragment.YEAR, selectedDate.getYear());
        caldroidFragment.setArguments(args);
        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                selectDate(new DateTime(date.getTime()));
            }
        });
        // Marks the day and sets the adapter's date string before the calendar is committed into
        // its container.
        selectDate(selectedDate);
        // Replaces any earlier calendar in the container. commitAllowingStateLoss doesn't throw if
        // the state was already saved.
        getChildFragmentManager().beginTransaction().replace(R.id.myAssignmentsCalendar, caldroidFragment).commitAllowingStateLoss();
    }

    private void selectDate(DateTime date) {
        selectedDate = date;
        // Clears first, so only one day is highlighted at a time.
        caldroidFragment.clearSelectedDates();
        caldroidFragment.setSelectedDate(date.toDate());
        caldroidFragment.refreshView();
        // Month and day are not zero-padded, so the fifth of March becomes the year followed by
        // "-3-5".
        myAssignmentAdapter.setDateStr(date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth());
    }

    private void openAssignment(MyAssignment myAssignment) {
        AddOrEditMyAssignmentFragment fragment = AddOrEditMyAssignmentFragment_.builder()
                .title(getString(myAssignment == null ? R.string.my_assignments_add : R.string.my_assignments_edit))
                .build();
        fragment.setMyAssignment(myAssignment);
        // In list mode the editor gets no date.
        fragment.setDate(caldroidFragment != null ? selectedDate : null);
        mainActivity.openFragment(fragment, true);
    }

    @Override
    public void loadingStarted() {
    }

    @Override
    public void loadingFinished(boolean haveError, List<String> errorMessages) {
        // In list mode there is nothing to colour.
        if (caldroidFragment == null) {
            return;
        }
        // Every loaded assignment's date is given the red text colour. Colours are only set here,
        // never cleared.
        for (MyAssignment myAssignment : myAssignmentAdapter.getItems()) {
            caldroidFragment.setTextColorForDate(android.R.color.holo_red_dark, myAssignment.getDate().toDate());
        }
        caldroidFragment.refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the fragment's destruction on to the adapter.
        myAssignmentAdapter.onDestroy();
    }
}
