/*
 * Shows the portal list of schools and districts so the user can pick one, either from the nearest
 * entries by location or from a search screen, and then hands off to organization startup or to
 * district setup. After injection the API base URL is set, a location listener is built and the
 * root model is read. That read calls requestLocation, which asks for one fix from each enabled
 * provider. The first fix is sorted by distance and decides between the nearby-schools fragment
 * and the search fragment; a 10 second fallback opens search if no fix arrives. The
 * locationRequestInProgress flag is shared by requestLocation, the listener, the fallback and
 * onBackPressed, so that only one request round runs at a time.
 */
package com.pelnonix.schoolinfocore.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.LocationProviderChangedEvent;
import com.pelnonix.schoolinfocore.fragment.portal.PortalNearbySchoolsFragment;
import com.pelnonix.schoolinfocore.fragment.portal.PortalNearbySchoolsFragment_;
import com.pelnonix.schoolinfocore.fragment.portal.PortalSearchFragment_;
import com.pelnonix.schoolinfocore.infrastructure.LocationProviderChangedReceiver;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.infrastructure.SubscriptionService;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalRootModel;
import com.pelnonix.schoolinfocore.model.local.PortalAppsByDistanceResult;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.AppIconService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.DistrictService;
import com.pelnonix.schoolinfocore.service.ExternalSchoolService;
import com.pelnonix.schoolinfocore.service.PortalDataService;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.StartupService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.LocationHelper;
import com.pelnonix.schoolinfocore.util.PermissionUtil;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity
public class PortalAppActivity extends SiaActivity {

    @ViewById
    protected MaterialProgressBar progress;
    @ViewById
    protected Toolbar toolbar;
    @ViewById
    protected LinearLayout mainContainer;
    @ViewById
    protected FrameLayout fragmentContainer;

    @SystemService
    protected LocationManager locationManager;

    @Bean
    protected Toaster toaster;
    @Bean
    protected DeploymentConfiguration deploymentConfiguration;
    @Bean
    protected ExternalSchoolService externalSchoolService;
    @Bean
    protected StartupService startupService;
    @Bean
    protected PortalDataService portalDataService;
    @Bean
    protected ApiClient apiClient;
    @Bean
    protected DistrictService districtService;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected SubscriptionService subscriptionService;
    @Bean
    protected AppIconService appIconService;

    /**
     * Built lazily on the first time no provider is enabled, then reused; later calls only show it
     * again if it is not already showing.
     */
    private MaterialDialog locationDialog;

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the location permission
     * prompt.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private static final int TOOLBAR_COLOR = Color.parseColor("#1A1A1A");

    private LocationListener locationListener;
    /**
     * Set while a single update is pending. It makes requestLocation return early instead of
     * stacking requests, and it tells the delayed fallback whether a fix already arrived.
     */
    private boolean locationRequestInProgress;
    /**
     * Runs the delayed fallback on the main thread; all of its pending callbacks are dropped in
     * onDestroy.
     */
    private final Handler fallbackHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays null until fetchRootModel runs; the listener and getAppsByLocation return early while
     * it or its app list is null.
     */
    private PortalRootModel rootModel;
    public PortalRootModel getRootModel(){
        return rootModel;
    }

    /**
     * Holds the most recent distance sort, which the no-argument showNearbySchoolsFragment reuses.
     */
    private PortalAppsByDistanceResult nearbyApps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without StarterActivity's initialization this screen finishes and restarts the task from
        // StarterActivity; returning here skips setContentView.
        if(!StarterActivity.initialized) {
            finish();

            Intent intent = StarterActivity_.intent(this).get();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }

        hideStatusBar();
        setContentView(R.layout.activity_portal_app);
    }

    @AfterInject
    protected void afterInjectPortalAppActivity(){
        String baseUrl = deploymentConfiguration.getBaseUrl();
        // Used only when the deployment configuration gives no base URL.
        if(baseUrl == null) baseUrl = "https://admin.portal.example";

        apiClient.setupInstance(baseUrl);

        // The listener must exist before fetchRootModel, because fetchRootModel calls
        // requestLocation, which passes locationListener to the LocationManager.
        initLocationListener();
        fetchRootModel();
        externalSchoolService.prepare();
    }

    @AfterViews
    protected void afterViewsPortalAppActivity(){
        showStatusBar();
        toolbar.setBackgroundColor(TOOLBAR_COLOR);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        fragmentContainer.setBackgroundColor(Color.parseColor("#E6E6E6"));
    }

    public void openPortalSearchFragment() {
        setupToolbar();
        openFragment(PortalSearchFragment_.builder().build());
    }

    private void initLocationListener(){
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Both providers may have been asked for a single update; removing the listener on
                // the first fix drops the other provider's later result.
                removeLocationUpdates();

                // Clearing the flag here turns the pending fallback into a no-op, and it lets the
                // next requestLocation call go through.
                locationRequestInProgress = false;

                if(rootModel == null || rootModel.getApps() == null){
                    // location arrived before the portal model is available -> nothing to sort yet
                    return;
                }
                getAppsByLocation(location);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };

        // Provider on/off changes go to LocationProviderChangedReceiver; the resulting sticky
        // event is handled in onLocationProviderChanged.
        registerReceiver(new LocationProviderChangedReceiver(), new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    private void removeLocationUpdates(){
        if(locationManager != null && locationListener != null){
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Picks the screen from one fix. With no closest schools and no search fragment, search opens.
     * A visible nearby fragment is updated in place. Otherwise the nearby list is shown when
     * hasAnyNonSavedSchool is true for the stored selected IDs, else search opens unless it
     * already exists.
     */
    protected void getAppsByLocation(Location location){
        if(rootModel == null || rootModel.getApps() == null) return;

        this.nearbyApps = LocationHelper.getAppsByDistance(location, rootModel.getApps());

        PortalSearchFragment_ searchFragment = getFragment(PortalSearchFragment_.class);

        // An empty result while the search fragment already exists falls through to the checks
        // below instead of returning.
        if(nearbyApps.getClosestSchools().size() == 0 && searchFragment == null){
            openPortalSearchFragment();
            return;
        }

        PortalNearbySchoolsFragment_ nearbySchoolsFragment = getFragment(PortalNearbySchoolsFragment_.class);
        if(nearbySchoolsFragment != null && nearbySchoolsFragment.isVisible()){
            nearbySchoolsFragment.updateSchools(nearbyApps);
            return;
        }

        if(nearbyApps.hasAnyNonSavedSchool(preferencesManager.getSelectedNearbySchoolIds())){
            showNearbySchoolsFragment(nearbyApps);
        } else if(searchFragment == null){
            openPortalSearchFragment();
        }
    }

    protected void setupToolbar() {
        // Views may not be bound yet; in that case nothing is changed.
        if(mainContainer == null) return;

        appThemeService.setStatusBarColor(this, TOOLBAR_COLOR);
        mainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the stored nearbyApps, then asks for a fresh fix. If the fragment is visible when the
     * fix arrives, getAppsByLocation updates it in place.
     */
    public void showNearbySchoolsFragment(){
        setupToolbar();
        PortalNearbySchoolsFragment fragment = PortalNearbySchoolsFragment_.builder().build();
        fragment.setNearbySchools(nearbyApps);

        openFragment(fragment, true);

        //open search nearby again for update
        requestLocation();
    }

    /**
     * Called from getAppsByLocation. It does not request location again, so a fix does not trigger
     * another request.
     */
    protected void showNearbySchoolsFragment(PortalAppsByDistanceResult nearbyApps){
        setupToolbar();
        PortalNearbySchoolsFragment fragment = PortalNearbySchoolsFragment_.builder().build();
        fragment.setNearbySchools(nearbyApps);

        openFragment(fragment, true);
    }

    /**
     * Records the choice, then either leaves the app through a link or saves the organization and
     * continues to district setup or organization startup.
     */
    public void onAppSelected(@Nullable PortalAppModel appModel){
        if(appModel == null) return;

        // Recorded before any branching, so apps that only open a link or show a toast also count
        // as selected in later nearby checks.
        preferencesManager.addSelectedNearbySchoolId(appModel.getId());

        // Apps with isOpenInEdConnect false are not set up here: a non-empty Android link opens in
        // the browser, otherwise a coming-soon toast is shown.
        if(!appModel.isOpenInEdConnect()){
            if(StringUtils.isNullOrEmpty(appModel.getAndroidLink())) {
                toaster.showToast(R.string.coming_soon);
            } else {
                Utils.openUrlInBrowser(this, appModel.getAndroidLink());
            }
            return;
        }

        Integer alreadyInstalledOrganizationId = getAlreadyAddedOrgId(appModel);
        // Matches only by lowercasing the app's country and comparing it to "canada", so any
        // letter case of that word matches.
        boolean isOrgCanada = appModel.getCountry() != null && appModel.getCountry().toLowerCase().equals("canada");

        SavedOrganization org = new SavedOrganization();
        org.setId(appModel.getId());
        org.setName(appModel.getName());
        org.setIconUrl(appModel.getLogoId());
        org.setPortalAppModel(appModel);
        // For that country the saved organization keeps an alternate base URL, and the shared
        // ApiClient is switched unless CURRENT_BASE_URL already contains it. Other countries leave
        // the client on its current base URL.
        if(isOrgCanada) {
            org.setAlternateBaseUrl("https://www.canada-region.example");
            if(!ApiClient.CURRENT_BASE_URL.contains("https://www.canada-region.example")) {
                apiClient.setupInstance("https://www.canada-region.example");
            }
        }

        // The organization is saved or updated before the district or organization branch runs.
        preferencesManager.addOrUpdateOrganization(org);


        // This means the user clicked on the either the district itself or organization within the district.

        if(appModel.isDistrict()){

            // If the district was already added.  Open that instance of SIA.
            // Otherwise goto the District Setup Screens.
            appModel.setSelected(true);
            // The district model is cached, marked selected, for the setup screens or for the
            // instance opened below.
            districtService.savePortalDistrictSetupModelCache(appModel);

            // When one of the district's organizations is already saved, that instance is opened
            // directly and the setup screens are skipped.
            if(alreadyInstalledOrganizationId != null){
                subscriptionService.subscribeForOrganization(alreadyInstalledOrganizationId);
                startMainActivity(alreadyInstalledOrganizationId);
            } else {
                startDistrictSetup();
            }

        } else {
            // Not a district.  This must be an Organization
            preferencesManager.setCurrentPortalDistrictId(-1);

            // For a single organization the current portal district ID has been reset to -1 just
            // above; then the icon is switched, notifications are subscribed and startup begins.
            appIconService.changeIcon(appModel.getId(),isOrgCanada);
            subscriptionService.subscribeForOrganization(appModel.getId());
            this.startMainActivity(appModel.getId());
        }
    }

    /**
     * For a district the candidate IDs are its child organizations, not the district's own ID;
     * otherwise the app's own ID. Returns the first saved organization, in saved order, whose ID
     * matches. Example: children [3, 8] with saved [8, 3] returns 8. A district with null
     * organizations yields no candidates and null.
     */
    @Nullable
    private Integer getAlreadyAddedOrgId(PortalAppModel appModel) {
        if(appModel == null) return null;

        List<SavedOrganization> savedOrgs = preferencesManager.getSavedOrganizations();
        if(savedOrgs == null || savedOrgs.size() == 0) return null;

        List<Integer> orgIds = new ArrayList<>();

        if(appModel.isDistrict() && appModel.getOrganizations() != null){
            for (PortalAppModel org : appModel.getOrganizations()) {
                orgIds.add(org.getId());
            }
        } else {
            orgIds.add(appModel.getId());
        }

        for (SavedOrganization org : savedOrgs) {
            if(orgIds.contains(org.getId()))
                return org.getId();
        }

        return null;
    }

    private void startDistrictSetup(){
        Intent intent = DistrictSetupActivity_
                .intent(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .openedFromSchoolSelection(true)
                .get();

        startActivity(intent);
    }

    private void startMainActivity(int organizationId){
        // Hides the portal UI before the startup service takes over.
        loadingMode();
        startupService.start(this, organizationId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When every permission is granted, location is requested and a visible search fragment
        // refreshes its nearby button; a denial goes straight to search.
        if(requestCode == LOCATION_PERMISSION_REQUEST_CODE){
            if(PermissionUtil.isAllGranted(grantResults)){
                requestLocation();
                PortalSearchFragment_ portalSearchFragment = getFragment(PortalSearchFragment_.class);
                if(portalSearchFragment != null && portalSearchFragment.isVisible()){
                    portalSearchFragment.setupSearchNearbyButton();
                }
            } else {
                openPortalSearchFragment();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Leaving the nearby screen cancels pending updates, and clearing the flag makes the
        // fallback do nothing.
        PortalNearbySchoolsFragment_ fragment = getFragment(PortalNearbySchoolsFragment_.class);
        if(fragment != null && fragment.isVisible()) {
            removeLocationUpdates();
            locationRequestInProgress = false;
        }
        hideProgress();

        super.onBackPressed();
    }

    @SuppressLint("MissingPermission")
    public void requestLocation(){
        // A second call while a fix is pending does nothing.
        if(locationRequestInProgress) return;

        String [] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if(!PermissionUtil.hasPermission(this, permissions)){
            // Before Android M there is no runtime request, so the method only returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, LOCATION_PERMISSION_REQUEST_CODE);
            }
            return;
        }

        boolean gpsEnabled = LocationHelper.isGpsProviderEnabled(this);
        boolean networkEnabled = LocationHelper.isNetworkProviderEnabled(this);

        // Both providers may be asked at once; the listener keeps whichever fix arrives first.
        if(gpsEnabled) {
            locationRequestInProgress = true;
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.getMainLooper());
        }
        if(networkEnabled) {
            locationRequestInProgress = true;
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
        }
        // The fallback is armed only when at least one request was actually made.
        if(gpsEnabled || networkEnabled) {
            startDelayedFallbackSearchIfNeeded();
        }

        if(!gpsEnabled && !networkEnabled){
            //show location dialog with prompt to open location settings
            if(locationDialog == null) {
                // The positive button opens the system location settings; the negative button
                // dismisses the dialog and opens search.
                locationDialog = new MaterialDialog.Builder(this)
                        .cancelable(true)
                        .title(R.string.turn_on_location_services_message)
                        .positiveText(R.string.settings)
                        .negativeText(R.string.cancel)
                        .onPositive((dialog, which) -> {
                            locationDialog.dismiss();
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        })
                        .onNegative((dialog, which) -> {
                            locationDialog.dismiss();
                            openPortalSearchFragment();
                        })
                        .build();
                locationDialog.show();
            } else {
                if(!locationDialog.isShowing()) locationDialog.show();
            }
        }
    }

    /**
     * Posts a check 10 seconds later. If the flag is still set, no fix arrived, so it is cleared
     * and search opens.
     */
    private void startDelayedFallbackSearchIfNeeded() {
        fallbackHandler.postDelayed(() -> {
            if(!locationRequestInProgress) return;
            locationRequestInProgress = false;
            openPortalSearchFragment();
        }, 10000L);
    }

    public void openFragment(Fragment fragment) {
        openFragment(fragment, false);
    }
    /**
     * Without the back stack, all entries are popped first, so the new fragment becomes the root.
     * With it, the entry is named by fragment.toString(). The tag is always the class simple name.
     * commitAllowingStateLoss lets the commit run after state is saved.
     */
    public void openFragment(Fragment fragment, boolean addToBackStack) {
        if(fragment == null) return;

        FragmentManager fragmentManager = getSupportFragmentManager();

        if(!addToBackStack && fragmentManager.getBackStackEntryCount() > 0) {
            try {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right);
        if(addToBackStack) transaction.addToBackStack(fragment.toString());
        else transaction.disallowAddToBackStack();
        transaction.replace(R.id.portalAppFragmentContainer, fragment, fragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * REUSE runs the body at once when already on the main thread and posts it there otherwise;
     * the root model is read synchronously before location is requested.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void fetchRootModel(){
        // Tells any progress receiver to show progress while the model is read.
        ProgressIntentReceiver.broadcastProgressShowIntent(this);

        rootModel = portalDataService.getPortalModel();
        requestLocation();
    }

    public void setToolbarTitle(String title){
        if(StringUtils.isNullOrEmpty(title) || toolbar == null) return;
        toolbar.setTitle(title);
    }

    public void loadingMode(){
        // Does nothing before views are bound, as in setupToolbar.
        if(mainContainer == null) return;

        hideStatusBar();
        mainContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so a sticky provider event posted while paused is
        // delivered on the next resume.
        Bus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fallbackHandler.removeCallbacksAndMessages(null);

        // After this, removeLocationUpdates skips the LocationManager call because the listener is
        // null.
        if(locationListener != null){
            locationListener = null;
        }
    }

    /**
     * A sticky event is delivered on registration. Removing it after handling stops it from being
     * redelivered on every resume; only an enabled provider triggers a new request.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLocationProviderChanged(LocationProviderChangedEvent event){
        if(event.isEnabled()) {
            requestLocation();
            PortalSearchFragment_ portalSearchFragment = getFragment(PortalSearchFragment_.class);
            if(portalSearchFragment != null && portalSearchFragment.isVisible()){
                portalSearchFragment.setupSearchNearbyButton();
            }
        }
        Bus.removeStickyEvent(LocationProviderChangedEvent.class);
    }

    @Override
    protected View getProgressIndicatorView() {
        // The progress bar bound from the layout is returned as the activity's progress indicator,
        // which hideProgress in onBackPressed also acts on.
        return progress;
    }
}
