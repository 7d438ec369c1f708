/*
 * Shows the result of a nearby-school lookup in one of three exclusive states: a single school
 * card asking whether it is the user's, a list of schools grouped by distance band, or a
 * no-schools message. The result arrives through setNearbySchools before the views exist, or
 * through updateSchools after a refresh. setupUI picks the state from the result's total count. A
 * refresh hides everything, shows progress and asks the activity for a location; refreshInProgress
 * blocks repeat requests until updateSchools clears it. The show and hide methods return early
 * while any of their three container views is null.
 */
package com.pelnonix.schoolinfocore.fragment.portal;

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
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.recyclerview.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class PortalNearbySchoolsFragment extends PortalFragmentBase {
    protected ScrollView organizationContainerScrollView;

    protected RecyclerView nearbySchoolListView;

    protected TextView noNearbySchoolTextView;

    protected ImageView headerImage;

    protected ImageView logoImage;

    protected AutofitTextView organizationName;

    protected AutofitTextView organizationAddress;

    protected AutofitTextView organizationCountry;

    protected TextView isThisYourOrganizationText;

    protected Button yesButton;

    protected Button noButton;

    protected Button searchByNameButton;

    protected UrlService urlService;

    protected PreferencesManager preferencesManager;

    protected PortalAdapter portalAdapter;

    /**
     * May be null until set; setupCurrentSchools replaces null with an empty result so setupUI can
     * count it.
     */
    private PortalAppsByDistanceResult nearbySchools;

    /**
     * Set only by showSingleOrganization; Yes opens this school and No removes its stored id.
     */
    private PortalAppModel selectedApp;

    private boolean refreshInProgress;

    public void setNearbySchools(PortalAppsByDistanceResult nearbySchools) {
        this.nearbySchools = nearbySchools;
    }

    protected void onSearchByNameClick() {
        portalAppActivity.openPortalSearchFragment();
    }

    protected void onYesClick() {
        // Yes does nothing until a single school has been shown.
        if (this.selectedApp == null) {
            return;
        }

        portalAppActivity.onAppSelected(this.selectedApp);
    }

    protected void onNoClick() {
        if (this.selectedApp != null) {
            // Clears the saved nearby-school id for the rejected school, then falls back to the
            // list built from the same result.
            preferencesManager.removeSelectedNearbySchoolId(this.selectedApp.getId());
        }
        this.showList();
    }

    private void setupCurrentSchools() {
        if (this.nearbySchools == null) {
            this.nearbySchools = new PortalAppsByDistanceResult();
        }
    }

    protected void afterViewsPortalNearbySchoolsFragment() {
        // The header height is set from DisplayUtils before any image is loaded into it.
        this.headerImage.getLayoutParams().height = DisplayUtils.getHeaderImageHeight();

        portalAdapter.setClickListener(model -> portalAppActivity.onAppSelected(model));
        portalAdapter.setDistanceMode(true);
        nearbySchoolListView.addItemDecoration(new SimpleDividerItemDecoration(portalAppActivity,
                ContextCompat.getColor(portalAppActivity, R.color.portal_background)));
        portalAdapter.initAdapter(nearbySchoolListView);
        setupUI();
    }

    private void setupUI() {
        setupCurrentSchools();

        int nearbySchoolCount = this.nearbySchools.getAllCount();
        // A count of 1 shows the card for the first closest school, 2 or more shows the list, and
        // 0 shows the message; progress is hidden in every case.
        if (nearbySchoolCount == 1) {
            showSingleOrganization(this.nearbySchools.getClosestSchools().first());
        } else if (nearbySchoolCount > 1) {
            showList();
        } else {
            showNoNearbySchoolMessage();
        }

        portalAppActivity.hideProgress();
    }

    public void updateSchools(PortalAppsByDistanceResult schools) {
       // Clears the refresh flag so refreshNearbySchoolsSelected works again; a null result
       // becomes an empty one in setupUI and shows the no-schools message.
       portalAppActivity.hideProgress();
       this.refreshInProgress = false;
       this.nearbySchools = schools;
       setupUI();
    }

    protected void showList() {
        if (this.organizationContainerScrollView == null || this.noNearbySchoolTextView == null || this.nearbySchoolListView == null) {
            return;
        }

        List<PortalAppModel> apps = new ArrayList<>();
        // With more than one app within one or ten miles, the thirty-mile apps are left out
        if ((this.nearbySchools.getAppsWithinOneMile().size() + this.nearbySchools.getAppsWithinTenMiles().size()) > 1) {
            apps.addAll(this.nearbySchools.getAppsWithinOneMile());
            apps.addAll(this.nearbySchools.getAppsWithinTenMiles());
        } else {
            apps.addAll(this.nearbySchools.getAppsWithinOneMile());
            apps.addAll(this.nearbySchools.getAppsWithinTenMiles());
            apps.addAll(this.nearbySchools.getAppsWithinThirtyMiles());
        }

        portalAdapter.refreshItems(apps);

        this.organizationContainerScrollView.setVisibility(View.GONE);
        this.noNearbySchoolTextView.setVisibility(View.GONE);
        this.nearbySchoolListView.setVisibility(View.VISIBLE);
    }

    protected void hideAll() {
        if (this.organizationContainerScrollView == null || this.noNearbySchoolTextView == null || this.nearbySchoolListView == null) {
            return;
        }

        this.organizationContainerScrollView.setVisibility(View.GONE);
        this.noNearbySchoolTextView.setVisibility(View.GONE);
        this.nearbySchoolListView.setVisibility(View.GONE);
    }

    protected void showSingleOrganization(PortalAppModel nearbySchool) {
        if (this.organizationContainerScrollView == null || this.noNearbySchoolTextView == null || this.nearbySchoolListView == null) {
            return;
        }

        this.selectedApp = nearbySchool;

        // The file resource URL depends on whether the app is in Canada
        boolean isCanada = false;
        // The country match ignores case, so "Canada" and "CANADA" both select the Canadian
        // resource URL, and that flag is used for both the logo and the header.
        if (nearbySchool.getCountry() != null && nearbySchool.getCountry().toLowerCase().equals("canada")) {
            isCanada = true;
        }

        String logoUrl = this.urlService.getPortalAppFileResourceUrl(nearbySchool.getLogoId(), isCanada);
        String headerUrl = this.urlService.getPortalAppFileResourceUrl(nearbySchool.getHeaderId(), isCanada);
        // The header load is given the screen width; the logo call passes no width.
        SiaGlide.load(portalAppActivity, this.headerImage, headerUrl, DisplayUtils.getScreenWidth());
        SiaGlide.load(portalAppActivity, this.logoImage, logoUrl);
        this.organizationName.setText(nearbySchool.getName());

        if (!StringUtils.isNullOrEmpty(nearbySchool.getAddress())) {
            this.organizationAddress.setText(nearbySchool.getAddress());
        } else {
            // Empty text clears any address left over from an earlier school.
            this.organizationAddress.setText("");
        }

        // City and state are joined as "Austin, TX"; either one alone is shown as it is, and if
        // both are missing the line is left blank.
        if (!StringUtils.isNullOrEmpty(nearbySchool.getCity()) && !StringUtils.isNullOrEmpty(nearbySchool.getState())) {
            this.organizationCountry.setText(String.format("%s, %s", nearbySchool.getCity(), nearbySchool.getState()));
        } else if (!StringUtils.isNullOrEmpty(nearbySchool.getCity())) {
            this.organizationCountry.setText(nearbySchool.getCity());
        } else if (!StringUtils.isNullOrEmpty(nearbySchool.getState())) {
            this.organizationCountry.setText(nearbySchool.getState());
        } else {
            this.organizationCountry.setText("");
        }

        // The is_this_your string is formatted with the school's own district terminology.
        this.isThisYourOrganizationText.setText(String.format(getString(R.string.is_this_your), nearbySchool.getDistrictTerminology()));

        this.nearbySchoolListView.setVisibility(View.GONE);
        this.noNearbySchoolTextView.setVisibility(View.GONE);
        this.organizationContainerScrollView.setVisibility(View.VISIBLE);
    }

    protected void showNoNearbySchoolMessage() {
        if (this.organizationContainerScrollView == null || this.noNearbySchoolTextView == null || this.nearbySchoolListView == null) {
            return;
        }

        this.organizationContainerScrollView.setVisibility(View.GONE);
        this.nearbySchoolListView.setVisibility(View.GONE);

        this.noNearbySchoolTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        portalAppActivity.setToolbarTitle(getString(R.string.nearby_schools));
    }

    protected void refreshNearbySchoolsSelected() {
        // A refresh that is already running is ignored until updateSchools clears the flag.
        if (this.refreshInProgress) {
            return;
        }

        this.refreshInProgress = true;

        // Views stay hidden while the location request and progress run, so stale results are not
        // shown.
        hideAll();

        portalAppActivity.showProgress();

        portalAppActivity.requestLocation();
    }
}
