/*
 * Lets a user find their organization by typing its name. Each change to the search text runs
 * searchApps on a background thread, which filters the apps held by the host activity. It then
 * calls one of the UI-thread methods to show a result list, a single-organization card with Yes
 * and No buttons, a help view, or nothing. selectedApp links the card to the buttons: Yes hands it
 * to the activity, while No marks it as not this user's school and trims the query so the search
 * runs again. A nearby-schools button appears only when location is both permitted and enabled.
 */
package com.pelnonix.schoolinfocore.fragment.portal;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.PortalAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalRootModel;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.LocationHelper;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.recyclerview.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_portal_search)
public class PortalSearchFragment extends PortalFragmentBase {

    @ViewById(R.id.portalSearchView)
    protected SearchView searchView;

    @ViewById(R.id.searchNearbySchoolsButton)
    protected Button searchNearbySchoolsButton;

    @ViewById(R.id.portalListView)
    protected RecyclerView portalListView;

    @ViewById(R.id.singleOrganizationContainerScrollView)
    protected ScrollView organizationContainerScrollView;

    @ViewById(R.id.organizationHeaderImage)
    protected ImageView headerImage;

    @ViewById(R.id.organizationLogo)
    protected ImageView logoImage;

    @ViewById(R.id.organizationName)
    protected AutofitTextView organizationName;

    @ViewById(R.id.organizationAddress)
    protected AutofitTextView organizationAddress;

    @ViewById(R.id.organizationCountry)
    protected AutofitTextView organizationCountry;

    @ViewById(R.id.isThisYourOrganizationText)
    protected TextView isThisYourOrganizationText;

    @ViewById(R.id.portalSearchYesButton)
    protected Button yesButton;

    @ViewById(R.id.portalSearchNoButton)
    protected Button noButton;

    @ViewById(R.id.portalHelpView)
    protected LinearLayout helpView;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected PortalAdapter portalAdapter;

    @Bean
    protected UrlService urlService;

    /**
     * Set by a list click or when the single-organization card is shown, and read by the Yes and
     * No handlers; it stays null until one of those happens.
     */
    private PortalAppModel selectedApp;

    @Click(R.id.searchNearbySchoolsButton)
    protected void onSearchNearbySchoolsClick() {
        portalAppActivity.showNearbySchoolsFragment();
    }

    @Click(R.id.portalSearchYesButton)
    protected void onYesClick() {
        portalAppActivity.onAppSelected(selectedApp);
    }

    @Click(R.id.portalSearchNoButton)
    protected void onNoClick() {
        if (selectedApp != null) {
            // With this flag set, a later search that narrows down to this one app shows it as a
            // list row instead of the card.
            selectedApp.setNotMySchool(true);
        }
        // Drop the last character so the search runs again without the rejected organization
        String text = searchView.getQuery().toString();
        // Example: the query lincoln becomes lincol and is submitted, which fires
        // onQueryTextChange and so searchApps; an empty query is left alone.
        if (text.length() > 0) {
            searchView.setQuery(text.substring(0, text.length() - 1), true);
            searchView.requestFocusFromTouch();
        }
    }

    @Click(R.id.portalTryAgainButton)
    protected void onTryAgainClick() {
        // Clearing the text runs searchApps with an empty term, which hides every result view.
        searchView.setQuery("", true);
        searchView.requestFocusFromTouch();
    }

    @Click(R.id.portalHelpUsButton)
    protected void onHelpUsClick() {
        portalAppActivity.openFragment(PortalExternalSchoolsFragment_.builder()
                .filterText(searchView.getQuery().toString())
                .build(), true);
    }

    @AfterViews
    protected void afterViewsPortalSearchFragment() {
        // Re-checks location permission and providers each time the view is built.
        setupSearchNearbyButton();

        appThemeService.setThemeForSearchView(searchView);

        // Fixes the header height before any image loads into it.
        headerImage.getLayoutParams().height = DisplayUtils.getHeaderImageHeight();

        // A tap on a list row selects the app at once, with no confirmation card.
        portalAdapter.setClickListener(app -> {
            selectedApp = app;
            portalAppActivity.onAppSelected(app);
        });
        portalAdapter.setDistanceMode(false);

        portalListView.addItemDecoration(new SimpleDividerItemDecoration(portalAppActivity,
                ContextCompat.getColor(portalAppActivity, R.color.portal_background)));

        portalAdapter.initAdapter(portalListView);

        searchView.setActivated(true);
        // Opens the search view expanded and focused so the user can type immediately.
        searchView.onActionViewExpanded();
        searchView.setFocusable(true);
        searchView.setIconified(false);

        // The keyboard follows focus: it is shown for the focused view and hidden when focus
        // leaves.
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Utils.showKeyboard(portalAppActivity, v.findFocus());
            } else {
                Utils.hideKeyboard(portalAppActivity);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit is left to SearchView's default handling; searching is driven only by
                // text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchApps(s);
                return false;
            }
        });
    }

    @UiThread
    public void setupSearchNearbyButton() {
        if (searchNearbySchoolsButton == null) {
            return;
        }

        // Either location permission is enough, and at least one provider must also be on; with
        // permission granted but both providers off, the button is hidden.
        boolean locationPermitted = ActivityCompat.checkSelfPermission(portalAppActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(portalAppActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean locationEnabled = LocationHelper.isGpsProviderEnabled(portalAppActivity)
                || LocationHelper.isNetworkProviderEnabled(portalAppActivity);

        searchNearbySchoolsButton.setVisibility(locationPermitted && locationEnabled ? View.VISIBLE : View.GONE);
    }

    @Background
    protected void searchApps(String searchTerm) {
        PortalRootModel rootModel = portalAppActivity.getRootModel();
        // With no term or no loaded app list, the display is cleared instead of filtered.
        if (StringUtils.isNullOrEmpty(searchTerm) || rootModel == null || rootModel.getApps() == null) {
            hideAll();
            return;
        }

        List<PortalAppModel> filteredApps = new ArrayList<>();
        for (PortalAppModel app : rootModel.getApps()) {
            if (app.matchesFilter(searchTerm)) {
                filteredApps.add(app);
            }
        }

        // Exactly one match shows the card at any term length, unless that app was rejected with
        // No. Otherwise results appear only once the term is longer than four characters. Example:
        // abc with three matches hides everything, while abcde with three matches shows the list
        // and with none shows help.
        if (filteredApps.size() == 1) {
            PortalAppModel firstApp = filteredApps.get(0);
            if (firstApp.isNotMySchool()) {
                showList(filteredApps);
            } else {
                showSingleOrganization(firstApp);
            }
        } else if (searchTerm.length() > 4) {
            if (filteredApps.size() > 0) {
                showList(filteredApps);
            } else {
                showHelpView();
            }
        } else {
            hideAll();
        }
    }

    @UiThread
    protected void hideAll() {
        // These guards return early if any of the three result views is unbound.
        if (portalListView == null || organizationContainerScrollView == null || helpView == null) {
            return;
        }

        portalListView.setVisibility(View.GONE);
        organizationContainerScrollView.setVisibility(View.GONE);
        helpView.setVisibility(View.GONE);
    }

    @UiThread
    protected void showList(List<PortalAppModel> apps) {
        if (portalListView == null || organizationContainerScrollView == null || helpView == null) {
            return;
        }

        // Refreshes the adapter rows before revealing the list, and hides the other two views so
        // only one is visible.
        portalAdapter.refreshItems(apps);
        organizationContainerScrollView.setVisibility(View.GONE);
        helpView.setVisibility(View.GONE);
        portalListView.setVisibility(View.VISIBLE);
    }

    @UiThread
    protected void showSingleOrganization(PortalAppModel app) {
        if (portalListView == null || organizationContainerScrollView == null || helpView == null) {
            return;
        }

        // Stored so that a Yes tap confirms exactly this app.
        selectedApp = app;
        searchView.clearFocus();

        // A case-insensitive country check that picks which URL form urlService builds for the
        // logo and header files.
        boolean isCanada = app.getCountry() != null && app.getCountry().toLowerCase().equals("canada");

        String logoUrl = urlService.getPortalAppFileResourceUrl(app.getLogoId(), isCanada);
        String headerUrl = urlService.getPortalAppFileResourceUrl(app.getHeaderId(), isCanada);
        // The header load is given the screen width as a size; the logo load gets no size.
        SiaGlide.load(portalAppActivity, headerImage, headerUrl, DisplayUtils.getScreenWidth());
        SiaGlide.load(portalAppActivity, logoImage, logoUrl);
        organizationName.setText(app.getName());

        if (!StringUtils.isNullOrEmpty(app.getAddress())) {
            organizationAddress.setText(app.getAddress());
        } else {
            organizationAddress.setText("");
        }

        // Example: city Springfield and state Ohio give Springfield, Ohio; when only one is
        // present it is shown alone, and with neither the line is blank.
        if (!StringUtils.isNullOrEmpty(app.getCity()) && !StringUtils.isNullOrEmpty(app.getState())) {
            organizationCountry.setText(String.format("%s, %s", app.getCity(), app.getState()));
        } else if (!StringUtils.isNullOrEmpty(app.getCity())) {
            organizationCountry.setText(app.getCity());
        } else if (!StringUtils.isNullOrEmpty(app.getState())) {
            organizationCountry.setText(app.getState());
        } else {
            organizationCountry.setText("");
        }

        // is_this_your is a format string filled in with the app's district terminology.
        isThisYourOrganizationText.setText(String.format(getString(R.string.is_this_your), app.getDistrictTerminology()));

        portalListView.setVisibility(View.GONE);
        helpView.setVisibility(View.GONE);
        organizationContainerScrollView.setVisibility(View.VISIBLE);
    }

    @UiThread
    protected void showHelpView() {
        if (portalListView == null || organizationContainerScrollView == null || helpView == null) {
            return;
        }

        portalListView.setVisibility(View.GONE);
        organizationContainerScrollView.setVisibility(View.GONE);
        helpView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is reset on every resume, including when returning from another
        // fragment.
        portalAppActivity.setToolbarTitle(getString(R.string.enter_school_name));
    }
}
