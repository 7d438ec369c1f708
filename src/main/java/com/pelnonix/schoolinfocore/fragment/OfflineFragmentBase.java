/*
 * Runs a searchable list screen with a themed RecyclerView, an optional filter box, an empty-state
 * message and a sponsor banner, and reacts to bus events. A subclass assigns the view and service
 * fields before afterViewsOfflineFragmentBase runs. enableFilter then stores the adapter and wires
 * the SearchView, so each query change updates currentFilter and filters the adapter. Bus events
 * switch between the list and the empty message, hide the keyboard on outside touches, and show
 * the banner only while the keyboard is closed. The fragment stays registered on the bus from
 * onAttach until onDestroy.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.SiaCellAdapter;
import com.pelnonix.schoolinfocore.event.ContentRefreshCompletedEvent;
import com.pelnonix.schoolinfocore.event.ContentUpToDateEvent;
import com.pelnonix.schoolinfocore.event.GotContentEvent;
import com.pelnonix.schoolinfocore.event.KeyboardVisibilityChangedEvent;
import com.pelnonix.schoolinfocore.event.NoContentEvent;
import com.pelnonix.schoolinfocore.event.TouchOutsideOfEditTextEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.pelnonix.schoolinfocore.view.recyclerview.SimpleDividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineFragmentBase extends SiaFragmentBase {

    protected SearchView filterText;
    protected SiaShadowLayout filterContainer;
    protected SiaShadowLayout emptyMessageHolder;
    protected TextView emptyMessage;

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected RandomSponsorBannerView randomSponsorBannerView;

    protected AppThemeService appThemeService;
    protected OrganizationManager organizationManager;
    protected NetworkCheckerService networkCheckerService;

    /**
     * Fixed at false, so afterViewsOfflineFragmentBase always disables the swipe gesture on
     * refreshLayout.
     */
    private final boolean pullToRefreshEnabled = false;
    /**
     * The last query typed. It survives repeated enableFilter calls, such as the one in onResume,
     * so the query can be put back and reapplied; because it starts empty, nothing is restored the
     * first time.
     */
    private String currentFilter = "";
    private SiaCellAdapter siaCellAdapter;
    /**
     * True only when the adapter held at least 10 items at the last enableFilter call that got
     * past the view check; it gates outside-touch handling and whether hideEmptyMessage shows the
     * filter again.
     */
    private boolean isFilterEnabled;

    /**
     * Does nothing while paused or when there is no banner view. With a sponsor, showing loads the
     * next sponsor before revealing the banner, and hiding also stops the rotation schedule;
     * without a sponsor, the banner is hidden whatever isVisible says.
     */
    protected void setSponsorVisibility(boolean isVisible) {
        if (randomSponsorBannerView != null && !paused) {
            if (randomSponsorBannerView.getSponsor() != null) {
                if (isVisible) {
                    randomSponsorBannerView.loadNextSponsor();
                    randomSponsorBannerView.show();
                } else {
                    randomSponsorBannerView.stopSponsorSchedule();
                    randomSponsorBannerView.hide();
                }
            } else {
                randomSponsorBannerView.hide();
            }
        }
    }

    /**
     * Unlike setSponsorVisibility(false), this also marks the banner hidden through
     * setHidden(true) before hiding it.
     */
    protected void forceHideSponsor() {
        if (randomSponsorBannerView != null && !paused) {
            randomSponsorBannerView.setHidden(true);
            randomSponsorBannerView.hide();
        }
    }

    /**
     * Expects every view and service field to be assigned, because nothing is null-checked here,
     * unlike in the other methods.
     */
    protected void afterViewsOfflineFragmentBase() {
        appThemeService.setTheme(filterContainer);

        // A divider is added only when the theme defines a separator color.
        if (organizationManager.getAppTheme().getListSeparatorColor() != null) {
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(mainActivity, organizationManager.getAppTheme().getListSeparatorColor()));
        }

        appThemeService.setThemeForSearchView(filterText);

        appThemeService.setSearchViewColor(filterText, appThemeService.getCurrentAppTheme().getTextColor());

        recyclerView.requestFocus();

        refreshLayout.setEnabled(pullToRefreshEnabled);

        // Loads a sponsor up front, because setSponsorVisibility shows the banner only once
        // getSponsor() returns one.
        randomSponsorBannerView.loadNextSponsor();

    }

    // Pull-to-refresh handler; unused while pull-to-refresh is disabled
    private void onRefreshRequested() {
        // With no adapter there is nothing to refresh, so the spinner is stopped at once.
        if (siaCellAdapter == null && refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            return;
        }

        if (networkCheckerService.hasNetwork()) {
            if(filterText != null) {
                // Emptying the query goes through the query listener once it is wired, which
                // resets currentFilter and the adapter filter before new content is checked.
                filterText.setQuery("", false);
                clearSearchFocus();
            }

            siaCellAdapter.checkForNewContent();
        } else if (refreshLayout != null) {
            // When offline, the spinner is stopped and a long snackbar reports that there is no
            // network.
            refreshLayout.setRefreshing(false);
            Snackbar.make(refreshLayout, R.string.no_network_error_message, Snackbar.LENGTH_LONG).show();
        }
    }

    protected void enableFilter(SiaCellAdapter siaCellAdapter) {
        if (    filterContainer == null
                || filterText == null) {
            return;
        }

        // The adapter is stored before the size check, so refreshAdapterFilter and onResume use it
        // even when the filter stays hidden. A null adapter counts as 0 items.
        this.siaCellAdapter = siaCellAdapter;

        int countAllItems = siaCellAdapter == null ? 0 : siaCellAdapter.countAllItems();

        // With 9 items the filter stays disabled and the container's visibility is left as it was;
        // with 10 items it is shown.
        if (countAllItems < 10) {
            isFilterEnabled = false;
            return;
        }

        isFilterEnabled = true;

        // These calls turn the SearchView into a field that stays expanded and editable instead of
        // collapsing to an icon.
        filterContainer.setVisibility(View.VISIBLE);
        filterText.setActivated(true);
        filterText.onActionViewExpanded();
        filterText.setQueryHint(getString(R.string.search));
        filterText.setFocusable(true);
        filterText.setIconified(false);

        // If the user had typed a query such as "math" before leaving, it is put back without
        // submitting and applied to the adapter again.
        if(!StringUtils.isNullOrEmpty(currentFilter)) {
            filterText.setQuery(currentFilter, false);
            refreshAdapterFilter(currentFilter);
        }

        // When the field gains focus, the keyboard is shown. When it loses focus, focus moves to
        // the container and the keyboard is hidden.
        filterText.setOnQueryTextFocusChangeListener((View view, boolean hasFocus) -> {
            if (filterText == null) {
                return;
            }

            if (hasFocus) {
                Utils.showKeyboard(mainActivity, view);
            } else {
                clearSearchFocus();
                Utils.hideKeyboard(mainActivity);
            }
        });

        filterText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting only drops focus, because filtering already happens on every text change.
            public boolean onQueryTextSubmit(String query) {
                clearSearchFocus();
                return true;
            }

            public boolean onQueryTextChange(final String newText) {
                currentFilter = newText;
                refreshAdapterFilter(newText);
                return true;
            }
        });
        // Expanding the view above can give it focus, so focus is handed to the container and the
        // field starts unfocused.
        clearSearchFocus();
    }

    protected void clearSearchFocus() {
        if (filterText == null || filterContainer == null) {
            return;
        }
        filterText.clearFocus();
        // Focus moves to the container so that something other than the field holds it.
        filterContainer.requestFocus();
    }

    protected void refreshAdapterFilter(CharSequence text) {
        // Skipped while paused. The query is not lost, because the listener has already stored it
        // in currentFilter and onResume reapplies it through enableFilter.
        if (paused) {
            return;
        }
        if (siaCellAdapter != null) {
            siaCellAdapter.getFilter().filter(text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-runs enableFilter with the last adapter so the current views get their listeners and
        // the saved query. Nothing happens until an adapter has been supplied.
        if (siaCellAdapter != null) {
            enableFilter(siaCellAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Bus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentRefreshed(ContentRefreshCompletedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentUpToDate(ContentUpToDateEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchOutsideOfEditText(TouchOutsideOfEditTextEvent event) {
        // Only handled while the filter is shown.
        if(!isFilterEnabled) {
            return;
        }

        if (filterText == null) {
            return;
        }

        final Rect rect = new Rect();
        // The touch point is compared with the SearchView's on-screen rectangle, so the event's
        // coordinates must be in the same screen space. A touch inside the field keeps its focus.
        filterText.getGlobalVisibleRect(rect);

        if (!rect.contains(event.getX(), event.getY())) {
            clearSearchFocus();
            Utils.hideKeyboard(mainActivity);
        }
    }

    /**
     * No thread mode is set, so delivery happens on the posting thread. The override in the
     * subclass moves showEmptyMessage's view work onto the main thread.
     */
    @Subscribe
    public void onNoContent(NoContentEvent event)
    {
        showEmptyMessage(event.getMessage());

        //make sure progress is hidden
        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
    }

    @Subscribe
    public void onGotContent(GotContentEvent event) {
        hideEmptyMessage();
    }

    @Subscribe
    public void onKeyboardVisibilityChanged(KeyboardVisibilityChangedEvent event) {
        // The banner is hidden while the keyboard is up and shown again when it closes; closing
        // the keyboard also drops search focus.
        setSponsorVisibility(!event.isVisible());

        if (!event.isVisible()) {
            clearSearchFocus();
        }
    }

    protected void showEmptyMessage(String message) {
        if (recyclerView != null) {
            // The list and the filter are hidden so that only the themed message holder remains
            // visible.
            recyclerView.setVisibility(View.GONE);
        }

        if (filterContainer != null) {
            filterContainer.setVisibility(View.GONE);
        }

        if (emptyMessage != null && emptyMessageHolder != null) {
            this.emptyMessage.setText(message);
            appThemeService.setTheme(emptyMessageHolder);

            emptyMessageHolder.setVisibility(View.VISIBLE);
        }
    }

    protected void hideEmptyMessage() {
        if (emptyMessageHolder != null) {
            emptyMessageHolder.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The container is shown again only when the filter is enabled, so lists of fewer than 10
        // items keep it hidden.
        if (filterContainer != null && isFilterEnabled) {
            filterContainer.setVisibility(View.VISIBLE);
        }
    }
}
