/*
 * Lists external schools from ExternalSchoolService and narrows them by a search query and a
 * chosen state, and filterItems applies both together. After injection the collection is loaded
 * once and kept in schoolCollection. After the views exist, getStates builds the picker values,
 * and text changes in the search view trigger refiltering. Picking a state stores it in
 * selectedState and refilters with the current query, so each filter always sees the other's
 * latest value. Tapping a school opens a mail chooser with a message that names that school and
 * where it is.
 */
package com.pelnonix.schoolinfocore.fragment.portal;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ExternalSchoolAdapter;
import com.pelnonix.schoolinfocore.model.local.ExternalSchool;
import com.pelnonix.schoolinfocore.model.local.ExternalSchoolCollection;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.ExternalSchoolService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.recyclerview.SimpleDividerItemDecoration;
import com.pelnonix.schoolinfocore.widget.HorizontalPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class PortalExternalSchoolsFragment extends PortalFragmentBase {
    /**
     * Initial query, filled from the "filterText" fragment argument; when it is non-empty it is
     * put into the search view once the views exist.
     */
    protected String filterText;

    protected SearchView searchView;

    protected HorizontalPicker statePicker;

    protected FastScrollRecyclerView schoolListView;

    protected LinearLayout emptyView;

    protected ExternalSchoolService externalSchoolService;

    protected ExternalSchoolAdapter externalSchoolAdapter;

    protected AppThemeService appThemeService;

    private static final String ALL_STATES_LABEL = "All";

    private ExternalSchoolCollection schoolCollection;
    /**
     * The state restriction used by filterItems; the "All" label lets schools from every state
     * pass.
     */
    private String selectedState = ALL_STATES_LABEL;

    protected void afterInjectPortalExternalSchoolsFragment() {
        schoolCollection = externalSchoolService.getExternalSchools();
        // A null collection sends the activity back and leaves schoolCollection null, which
        // afterViewsPortalExternalSchoolsFragment checks before using it.
        if (schoolCollection == null) {
            portalAppActivity.onBackPressed();
        }

        externalSchoolAdapter.setClickListener(this::startEmailActivity);
    }

    protected void afterViewsPortalExternalSchoolsFragment() {
        if (schoolCollection == null)
            return;
        getStates();

        appThemeService.setThemeForSearchView(searchView);
        schoolListView.addItemDecoration(new SimpleDividerItemDecoration(portalAppActivity,
                ContextCompat.getColor(portalAppActivity, R.color.portal_background)));
        externalSchoolAdapter.initAdapter(schoolListView, emptyView);
        if (schoolCollection != null)
            externalSchoolAdapter.refreshItems(schoolCollection.getSchools());
        searchView.setActivated(true);
        searchView.onActionViewExpanded();
        searchView.setFocusable(true);
        searchView.setIconified(false);

        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            if(hasFocus)
                Utils.showKeyboard(portalAppActivity, view.findFocus());
            else
                Utils.hideKeyboard(portalAppActivity);
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterItems(newText);
                return false;
            }
        });

        // Setting the query goes through the text-change listener, which filters the list to this
        // initial text.
        if (!StringUtils.isNullOrEmpty(filterText))
            searchView.setQuery(filterText, true);
    }

    protected void filterItems(String newText) {
        // TreeSet keeps results in ExternalSchool's natural order and merges schools that compare
        // as equal.
        TreeSet<ExternalSchool> filteredSchools = new TreeSet<>();

        for (ExternalSchool school : schoolCollection.getSchools()) {
            // The state is checked first: with "TX" selected, a "CA" school is skipped whatever
            // the query, while "All" lets every school reach matchesFilter.
            if (!selectedState.equals(ALL_STATES_LABEL) && !selectedState.equals(school.getState()))
                continue;

            if (school.matchesFilter(newText)) {
                filteredSchools.add(school);
            }
        }

        externalSchoolAdapter.refreshItems(filteredSchools);
    }

    protected void getStates() {
        TreeSet<String> states = new TreeSet<>();

        for (ExternalSchool school : schoolCollection.getSchools()) {
            // The literal "STATE" value and null or empty states never become picker entries.
            if ("STATE".equals(school.getState()) || StringUtils.isNullOrEmpty(school.getState()))
                continue;
            states.add(school.getState());
        }

        List<String> stateList = new ArrayList<>(states);
        // The sorted, deduplicated states follow "All" at index 0, so schools in "TX", "CA", "TX"
        // give All, CA, TX.
        stateList.add(0, ALL_STATES_LABEL);

        setupStatePicker(stateList.toArray(new String[stateList.size()]));
    }

    protected void setupStatePicker(String[] states) {
        statePicker.setSideItems(3);
        statePicker.setValues(states);
        // The picker reports an index, which is mapped back through the same array it was given,
        // so values and indices stay aligned.
        statePicker.setOnItemSelectedListener(index -> filerSchoolByState(states[index]));
        statePicker.setSelectedItem(0);
    }

    private void filerSchoolByState(String selectedState) {
        this.selectedState = selectedState;
        filterItems(searchView.getQuery().toString());
    }

    private void startEmailActivity(ExternalSchool school) {
        // The name is trimmed, and city and state are appended only when present: Austin, TX gives
        // "Oak High in Austin, TX", a city alone gives "Oak High in Austin", and a state without a
        // city adds nothing.
        String address = school.getName().trim();
        if(!StringUtils.isNullOrEmpty(school.getState()) && !StringUtils.isNullOrEmpty(school.getCity()))
            address += String.format(" in %s, %s", school.getCity(), school.getState());
        else if(!StringUtils.isNullOrEmpty(school.getCity()))
            address += String.format(" in %s", school.getCity());

        String body = String.format("Please contact the administration at %s and tell them about Brightbell!\n\nAs a member of the %s community, I think an app by Brightbell would be a valuable resource for helping students, parents, teachers and staff " +
                "to stay connected and involved in today's digital world.\n\n\nhttp://brightbell.example", address, school.getName().trim());

        // ACTION_SENDTO with a mailto URI limits the chooser to mail handlers; subject, recipient
        // and body are passed as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:suggestion@brightbell.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "School Mobile App by Brightbell");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"suggestion@brightbell.example"});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(intent, "Send Mail"));
    }

    @Override
    public void onResume() {
        super.onResume();
        portalAppActivity.setToolbarTitle(getString(R.string.search_for_your_school));
    }
}
