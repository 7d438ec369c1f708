/*
 * Shows the nearby schools step of district setup in one of three states chosen from a
 * distance-grouped search result: a confirmation card for a single school, a list of nearby
 * schools, or a message that none were found. The result arrives through setNearbySchools before
 * the views are built, or through updateSchools after a refresh, and both feed setupUI. Tapping a
 * list row or answering yes to the card hands the school to the activity's onAppSelected. A
 * refresh hides every state and asks the activity for the location again, and further refreshes
 * are ignored until updateSchools runs.
 */
package com.pelnonix.schoolinfocore.fragment.districtsetup;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.PortalAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.model.local.PortalAppsByDistanceResult;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.recyclerview.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class DistrictSetupNearbySchoolsFragment extends DistrictSetupFragmentBase {

    protected PortalAdapter portalAdapter;

    protected AppThemeService appThemeService;

    protected UrlService urlService;

    protected PreferencesManager preferencesManager;

    protected TextView noNearbySchoolTextView;

    protected Button searchByNameButton;

    protected ImageView headerImage;

    protected AutofitTextView organizationName;

    protected AutofitTextView organizationAddress;

    protected AutofitTextView organizationCountry;

    protected RecyclerView nearbySchoolListView;

    protected ScrollView organizationContainerScrollView;

    protected ImageView logoImage;

    protected Button yesButton;

    protected Button noButton;

    protected TextView isThisYourOrganizationText;

    /**
     * Set only by showSingleOrganization; the yes and no buttons act on it.
     */
    private PortalAppModel selectedApp;
    /**
     * May be null until setupCurrentSchools substitutes an empty result.
     */
    private PortalAppsByDistanceResult nearbySchools;
    /**
     * Set by refreshNearbySchoolsSelected and cleared only in updateSchools, so repeated refresh
     * taps start one location request.
     */
    private boolean refreshInProgress;

    /**
     * Only stores the result; the screen is not redrawn until setupUI runs from afterViews or
     * updateSchools.
     */
    public void setNearbySchools(PortalAppsByDistanceResult nearbySchools) {
        this.nearbySchools = nearbySchools;
    }

    protected void refreshNearbySchoolsSelected() {
        if (refreshInProgress) {
            return;
        }

        refreshInProgress = true;
        // Hides all three states before showing progress, so stale results are not shown during
        // the refresh.
        hideAll();
        districtSetupActivity.showProgress();
        districtSetupActivity.requestLocation();
    }

    protected void onSearchByNameClick() {
        districtSetupActivity.openDistrictSearchFragment();
    }

    protected void onYesClick() {
        // Ignores the tap when no single school card has been shown.
        if (selectedApp == null) {
            return;
        }

        districtSetupActivity.onAppSelected(selectedApp);
    }

    protected void onNoClick() {
        // Removes the stored nearby school id for the rejected school, then shows the list in
        // place of the card.
        if (selectedApp != null) {
            preferencesManager.removeSelectedNearbySchoolId(selectedApp.getId());
        }

        showList();
    }

    private void setupCurrentSchools() {
        // Ensures setupUI can read counts without a null check.
        if (nearbySchools == null) {
            nearbySchools = new PortalAppsByDistanceResult();
        }
    }

    /**
     * Styles the search button, wires adapter rows to select a school directly, switches the
     * adapter to distance mode, adds dividers, and then draws the first state.
     */
    protected void afterViewsPortalNearbySchoolsFragment() {
        searchByNameButton.setBackgroundColor(appThemeService.getCurrentAppTheme().getNavbarColor());
        searchByNameButton.setTextColor(appThemeService.getCurrentAppTheme().getNavbarTextColor());

        headerImage.getLayoutParams().height = DisplayUtils.getHeaderImageHeight();

        portalAdapter.setClickListener(portalAppModel -> {
            districtSetupActivity.onAppSelected(portalAppModel);
        });

        portalAdapter.setDistanceMode(true);

        nearbySchoolListView.addItemDecoration(new SimpleDividerItemDecoration(districtSetupActivity,
                ContextCompat.getColor(districtSetupActivity, R.color.portal_background)));
        portalAdapter.initAdapter(nearbySchoolListView);

        setupUI();
    }

    private void setupUI() {
        setupCurrentSchools();

        // Example: a count of 1 shows the card for the first of the closest schools; 3 shows the
        // list; 0 shows the no-schools message.
        int max = nearbySchools.getAllCount();

        if (max == 1) {
            PortalAppModel portalAppModel = nearbySchools.getClosestSchools().first();
            showSingleOrganization(portalAppModel);
        } else if (max > 1) {
            showList();
        } else {
            showNoNearbySchoolMessage();
        }
    }

    /**
     * Ends a refresh: clears the guard, hides progress, and redraws with the new result; a null
     * result is replaced by an empty one in setupUI.
     */
    public void updateSchools(PortalAppsByDistanceResult nearbySchools) {
        refreshInProgress = false;
        districtSetupActivity.hideProgress();
        this.nearbySchools = nearbySchools;
        setupUI();
    }

    protected void showList() {
        // Each state method returns early while any of the three containers is unbound, such as
        // before the view is created.
        if (organizationContainerScrollView == null || noNearbySchoolTextView == null || nearbySchoolListView == null) {
            return;
        }

        List<PortalAppModel> adapterList = new ArrayList<>();
        // Schools up to thirty miles away are listed only when too few are closer
        int withinOneAndTenMiles = nearbySchools.getAppsWithinOneMile().size() + nearbySchools.getAppsWithinTenMiles().size();
        if (withinOneAndTenMiles > 1) {
            adapterList.addAll(nearbySchools.getAppsWithinOneMile());
            adapterList.addAll(nearbySchools.getAppsWithinTenMiles());
        } else {
            adapterList.addAll(nearbySchools.getAppsWithinOneMile());
            adapterList.addAll(nearbySchools.getAppsWithinTenMiles());
            adapterList.addAll(nearbySchools.getAppsWithinThirtyMiles());
        }
        portalAdapter.refreshItems(adapterList);

        organizationContainerScrollView.setVisibility(View.GONE);
        noNearbySchoolTextView.setVisibility(View.GONE);
        nearbySchoolListView.setVisibility(View.VISIBLE);
    }

    protected void hideAll() {
        if (organizationContainerScrollView == null || noNearbySchoolTextView == null || nearbySchoolListView == null) {
            return;
        }

        organizationContainerScrollView.setVisibility(View.GONE);
        noNearbySchoolTextView.setVisibility(View.GONE);
        nearbySchoolListView.setVisibility(View.GONE);
    }

    protected void showSingleOrganization(PortalAppModel portalAppModel) {
        if (organizationContainerScrollView == null || noNearbySchoolTextView == null || nearbySchoolListView == null) {
            return;
        }

        selectedApp = portalAppModel;

        boolean isCanada = false;
        // The country is lowercased before comparing, so any capitalization of "canada" sets the
        // flag passed to both file URL lookups.
        if (portalAppModel.getCountry() != null && portalAppModel.getCountry().toLowerCase().equals("canada")) {
            isCanada = true;
        }

        String logoUrl = urlService.getPortalAppFileResourceUrl(portalAppModel.getLogoId(), isCanada);
        String headerUrl = urlService.getPortalAppFileResourceUrl(portalAppModel.getHeaderId(), isCanada);

        SiaGlide.load(districtSetupActivity, headerImage, headerUrl, DisplayUtils.getScreenWidth());
        SiaGlide.load(districtSetupActivity, logoImage, logoUrl);
        organizationName.setText(portalAppModel.getName());
        // Text is reset to empty when a field is missing, so a value from a previously shown
        // school is not left behind.
        if (!StringUtils.isNullOrEmpty(portalAppModel.getAddress())) {
            organizationAddress.setText(portalAppModel.getAddress());
        } else {
            organizationAddress.setText("");
        }

        // Example: city "Avon" and state "OH" give "Avon, OH"; with only one of them that one is
        // shown alone.
        if (!StringUtils.isNullOrEmpty(portalAppModel.getCity()) && !StringUtils.isNullOrEmpty(portalAppModel.getState())) {
            organizationCountry.setText(String.format("%s, %s", portalAppModel.getCity(), portalAppModel.getState()));
        } else if (!StringUtils.isNullOrEmpty(portalAppModel.getCity())) {
            organizationCountry.setText(portalAppModel.getCity());
        } else if (!StringUtils.isNullOrEmpty(portalAppModel.getState())) {
            organizationCountry.setText(portalAppModel.getState());
        } else {
            organizationCountry.setText("");
        }

        // The question is formatted with the school's own district terminology.
        isThisYourOrganizationText.setText(String.format(getString(R.string.is_this_your), portalAppModel.getDistrictTerminology()));

        nearbySchoolListView.setVisibility(View.GONE);
        noNearbySchoolTextView.setVisibility(View.GONE);
        organizationContainerScrollView.setVisibility(View.VISIBLE);
    }

    protected void showNoNearbySchoolMessage() {
        if (organizationContainerScrollView == null || noNearbySchoolTextView == null || nearbySchoolListView == null) {
            return;
        }

        organizationContainerScrollView.setVisibility(View.GONE);
        nearbySchoolListView.setVisibility(View.GONE);
        noNearbySchoolTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored when returning to this step.
        districtSetupActivity.setTitle(getString(R.string.nearby_schools));
    }

}
