/*
 * Links a SearchView to a Filterable adapter. Each text change is stored as the current filter and
 * passed to the adapter's filter, so the list narrows as the user types.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.widget.Filterable;

import androidx.appcompat.widget.SearchView;

import org.androidannotations.annotations.EBean;

/**
 * Feeds the text of a search view to the filter of a list adapter.
 */
@EBean
public class SiaRecyclerViewFilterHandler {
    /**
     * Null until the first text change, after which it holds the latest text, empty included.
     */
    private String currentFilter;

    public String getCurrentFilter() {
        return currentFilter;
    }

    /**
     * Replaces any query listener the search view already had.
     */
    public void attach(final SearchView searchView, final Filterable adapter) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering already happened on each change, so submit only hides the keyboard by
                // clearing focus.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Stored before filtering so that getCurrentFilter matches the text just sent.
                currentFilter = newText;
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }
}
