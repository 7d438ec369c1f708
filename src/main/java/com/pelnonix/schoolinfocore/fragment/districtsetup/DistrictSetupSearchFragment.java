/*
 * Lets the user find their organization by typing in a search box during district setup. Each text
 * change runs searchApps off the main thread. It filters the organizations held by the activity's
 * district setup model and then shows one of three panels: a list of matches, a single
 * organization card asking for confirmation, or a help panel. It can also hide all three. Each
 * show method hides the other two panels. The tapped or confirmed organization is kept in
 * selectedApp and passed to the activity's onAppSelected.
 */
package com.pelnonix.schoolinfocore.fragment.districtsetup;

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
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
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

@EFragment(resName = "fragment_district_setup_search")
public class DistrictSetupSearchFragment extends DistrictSetupFragmentBase {

    @ViewById(resName = "districtSetupSearchViewContainer")
    protected LinearLayout searchViewContainer;

    @ViewById(resName = "districtSetupSearchView")
    protected SearchView searchView;

    @ViewById(resName = "searchNearbySchoolsButton")
    protected Button searchNearbySchoolsButton;

    @ViewById(resName = "districtSetupListView")
    protected RecyclerView portalListView;

    @ViewById(resName = "singleOrganizationContainerScrollView")
    protected ScrollView organizationContainerScrollView;

    @ViewById(resName = "organizationHeaderImage")
    protected ImageView headerImage;

    @ViewById(resName = "organizationLogo")
    protected ImageView logoImage;

    @ViewById(resName = "organizationName")
    protected AutofitTextView organizationName;

    @ViewById(resName = "organizationAddress")
    protected AutofitTextView organizationAddress;

    @ViewById(resName = "organizationCountry")
    protected AutofitTextView organizationCountry;

    @ViewById(resName = "isThisYourOrganizationText")
    protected TextView isThisYourOrganizationText;

    @ViewById(resName = "districtSetupSearchYesButton")
    protected Button yesButton;

    @ViewById(resName = "districtSetupSearchNoButton")
    protected Button noButton;

    @ViewById(resName = "districtSetupHelpView")
    protected LinearLayout helpView;

    @Bean
    protected PortalAdapter portalAdapter;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected UrlService urlService;

    /**
     * Organization last shown on the confirmation card or tapped in the list. The Yes button hands
     * it to the activity, and the No button flags it. It stays null until one of those happens.
     */
    private PortalAppModel selectedApp;

    @Click
    protected void onSearchNearbySchoolsClick() {
        districtSetupActivity.showSearchNearbyFragment();
    }

    @Click
    protected void onYesClick() {
        districtSetupActivity.onAppSelected(selectedApp);
    }

    @Click
    protected void onNoClick() {
        // The flag makes searchApps show this organization in the list rather than as the
        // single-match card when the query reruns.
        if (selectedApp != null) {
            selectedApp.setNotMySchool(true);
        }
        // Drop the last character so the search runs again without the rejected organization
        String text = searchView.getQuery().toString();
        // An empty query has nothing to trim, so nothing reruns. For example, "Lincoln" becomes
        // "Lincol" and onQueryTextChange fires searchApps again. If the flagged organization is
        // still the only match, it now appears in the list instead of the card.
        if (text.length() > 0) {
            String newText = text.substring(0, text.length() - 1);
            searchView.setQuery(newText, true);
            searchView.requestFocusFromTouch();
        }
    }

    @Click
    protected void onTryAgainClick() {
        // An empty query makes searchApps hide every result panel.
        searchView.setQuery("", true);
        searchView.requestFocusFromTouch();
    }

    @AfterViews
    protected void afterViewsDistrictSetupSearchFragment() {
        setupSearchNearbyButton();

        AppTheme currentAppTheme = appThemeService.getCurrentAppTheme();

        searchNearbySchoolsButton.setBackgroundColor(currentAppTheme.getNavbarColor());
        searchNearbySchoolsButton.setTextColor(currentAppTheme.getNavbarTextColor());

        searchViewContainer.setBackgroundColor(currentAppTheme.getNavbarColor());
        appThemeService.setThemeForSearchView(searchView);
        appThemeService.setSearchViewColor(searchView, currentAppTheme.getTextColor());

        headerImage.getLayoutParams().height = DisplayUtils.getHeaderImageHeight();

        // Tapping a list row records the organization and completes the selection at once, with no
        // confirmation step, unlike the single-match card.
        portalAdapter.setClickListener(new IClickListener<PortalAppModel>() {
            @Override
            public void onClick(PortalAppModel app) {
                DistrictSetupSearchFragment.this.selectedApp = app;
                districtSetupActivity.onAppSelected(DistrictSetupSearchFragment.this.selectedApp);
            }
        });
        portalAdapter.setDistanceMode(false);

        portalListView.addItemDecoration(new SimpleDividerItemDecoration(districtSetupActivity,
                ContextCompat.getColor(districtSetupActivity, R.color.portal_background)));

        portalAdapter.initAdapter(portalListView);

        // Opens the search view expanded, with its text field ready for input instead of collapsed
        // to an icon.
        searchView.setActivated(true);
        searchView.onActionViewExpanded();
        searchView.setFocusable(true);
        searchView.setIconified(false);

        // The keyboard follows focus: it opens for the focused child when the field gains focus
        // and closes when focus is lost, for example when showSingleOrganization clears focus.
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Utils.showKeyboard(districtSetupActivity, v.findFocus());
            } else {
                Utils.hideKeyboard(districtSetupActivity);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView; results already update
                // on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every change reruns the filter, including the programmatic ones made by
                // onNoClick and onTryAgainClick.
                searchApps(s);
                return false;
            }
        });
    }

    @UiThread
    public void setupSearchNearbyButton() {
        // Returns without doing anything while the views are unbound, before they are created or
        // after they are destroyed.
        if (searchNearbySchoolsButton == null)
            return;

        // The button needs fine or coarse location permission and at least one enabled GPS or
        // network provider. In every other case it is set to GONE, which removes it from the
        // layout.
        if ((ActivityCompat.checkSelfPermission(districtSetupActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(districtSetupActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                (LocationHelper.isGpsProviderEnabled(districtSetupActivity)
                        || LocationHelper.isNetworkProviderEnabled(districtSetupActivity))) {
            searchNearbySchoolsButton.setVisibility(View.VISIBLE);
        } else {
            searchNearbySchoolsButton.setVisibility(View.GONE);
        }
    }

    @Background
    protected void searchApps(String textFilter) {
        // A null or empty filter clears the screen.
        if (StringUtils.isNullOrEmpty(textFilter)) {
            hideAll();
        } else {
            // Scans the full organization list from the activity's setup model on this background
            // thread; matchesFilter decides what counts as a match.
            List<PortalAppModel> filteredApps = new ArrayList<>();
            for (PortalAppModel app : districtSetupActivity.getDistrictSetupModel().getDistrictModel()
                    .getOrganizations()) {
                if (app.matchesFilter(textFilter)) {
                    filteredApps.add(app);
                }
            }
            // One match shows the confirmation card unless the user already rejected it.
            // Otherwise, a query longer than four characters shows the list, or the help view when
            // nothing matches, and shorter queries show nothing. For example, "Lin" matching 3
            // organizations hides everything, while "Linco" matching none shows help.
            if (filteredApps.size() == 1) {
                PortalAppModel firstApp = filteredApps.get(0);
                if (firstApp.isNotMySchool())
                    showList(filteredApps);
                else {
                    showSingleOrganization(firstApp);
                }
            } else if (textFilter.length() > 4) {
                if (filteredApps.size() > 0) {
                    showList(filteredApps);
                } else {
                    // Show "help"
                    showHelpView();
                }
            } else {
                hideAll();
            }
        }
    }

    @UiThread
    protected void hideAll() {
        // These UI tasks can run after a background search finishes, when the views may already be
        // released. Each panel method therefore does nothing unless all three panels are still
        // bound.
        if (portalListView != null && organizationContainerScrollView != null && helpView != null) {
            portalListView.setVisibility(View.GONE);
            organizationContainerScrollView.setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void showList(List<PortalAppModel> apps) {
        if (portalListView != null && organizationContainerScrollView != null && helpView != null) {
            portalAdapter.refreshItems(apps);
            organizationContainerScrollView.setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);
            portalListView.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    protected void showSingleOrganization(PortalAppModel app) {
        if (portalListView != null && organizationContainerScrollView != null && helpView != null) {
            // Remembered so the Yes button confirms this organization.
            this.selectedApp = app;
            // Clearing focus closes the keyboard through the focus listener.
            searchView.clearFocus();

            // A country equal to "canada", ignoring case, sets the flag passed to URL building for
            // both images. A null country counts as false.
            boolean isIntl = app.getCountry() != null && app.getCountry()
                    .toLowerCase() //$NON-NLS-1$
                    .equals("canada");

            String logo = urlService.getPortalAppFileResourceUrl(app.getLogoId(), isIntl);
            String header = urlService.getPortalAppFileResourceUrl(app.getHeaderId(), isIntl);

            // The header image is loaded at the full screen width.
            SiaGlide.load(districtSetupActivity, headerImage, header, DisplayUtils.getScreenWidth());
            SiaGlide.load(districtSetupActivity, logoImage, logo);
            organizationName.setText(app.getName());

            if (!StringUtils.isNullOrEmpty(app.getAddress())) {
                organizationAddress.setText(app.getAddress());
            } else {
                organizationAddress.setText(""); //$NON-NLS-1$
            }

            // The location line uses whichever of city and state are present. Both give "City,
            // State", one gives that value alone, and neither leaves the line blank.
            if (!StringUtils.isNullOrEmpty(app.getCity()) &&
                    !StringUtils.isNullOrEmpty(app.getState())) {
                organizationCountry.setText(String.format("%s, %s",//$NON-NLS-1$
                        app.getCity(), app.getState()));
            } else if (!StringUtils.isNullOrEmpty(app.getCity())) {
                organizationCountry.setText(app.getCity());
            } else if (!StringUtils.isNullOrEmpty(app.getState())) {
                organizationCountry.setText(app.getState());
            } else {
                organizationCountry.setText(""); //$NON-NLS-1$
            }

            // Fills the is_this_your format string with the value from getDistrictTerminology.
            isThisYourOrganizationText.setText(String.format(
                    getString(R.string.is_this_your),
                    app.getDistrictTerminology()));

            portalListView.setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);
            organizationContainerScrollView.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    protected void showHelpView() {
        if (portalListView != null && organizationContainerScrollView != null && helpView != null) {
            portalListView.setVisibility(View.GONE);
            organizationContainerScrollView.setVisibility(View.GONE);
            helpView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title on every resume, so it is restored whenever this screen comes back to the
        // foreground.
        districtSetupActivity.setTitle(getString(R.string.enter_school_name));
    }
}
