/*
 * Runs the district setup screen, where the user picks the schools of a district, by hand or from
 * a list ranked by distance from the device, before the app starts. After the views are bound,
 * fetchAppSettings loads the district model and the primary organization's settings, themes the
 * toolbar and shows the main fragment. The fragments call back into openFragment, requestLocation,
 * showSearchNearbyFragment, onAppSelected and selectOrganizationsAndStart. A location fix flows
 * from the listener into getAppsByLocation, which updates or opens the nearby-schools list, and a
 * 10-second fallback opens the search instead. The shared state is districtSetupModel, nearbyApps,
 * appTheme and the locationRequestInProgress flag. Each start path ends in either StartupService
 * or LoginActivity, depending on the login rules.
 */
package com.pelnonix.schoolinfocore.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.LocationProviderChangedEvent;
import com.pelnonix.schoolinfocore.fragment.districtsetup.DistrictSetupMainFragment;
import com.pelnonix.schoolinfocore.fragment.districtsetup.DistrictSetupMainFragment_;
import com.pelnonix.schoolinfocore.fragment.districtsetup.DistrictSetupNearbySchoolsFragment;
import com.pelnonix.schoolinfocore.fragment.districtsetup.DistrictSetupNearbySchoolsFragment_;
import com.pelnonix.schoolinfocore.fragment.districtsetup.DistrictSetupSearchFragment;
import com.pelnonix.schoolinfocore.fragment.districtsetup.DistrictSetupSearchFragment_;
import com.pelnonix.schoolinfocore.infrastructure.LocationProviderChangedReceiver;
import com.pelnonix.schoolinfocore.infrastructure.SubscriptionService;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.DistrictSetupModel;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.model.local.PortalAppsByDistanceResult;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.AppIconService;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.DistrictService;
import com.pelnonix.schoolinfocore.service.LoginType;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.StartupService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.LocationHelper;
import com.pelnonix.schoolinfocore.util.PermissionUtil;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DistrictSetupActivity extends SiaActivity {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to pick out the
     * location permission answer.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Set when a single update is requested, and cleared by the listener or by the fallback
     * runnable. While it is set, requestLocation returns at once, so repeated calls do not stack
     * requests.
     */
    private boolean locationRequestInProgress;
    /**
     * Posts the fallback on the main thread. onDestroy clears all of its callbacks, so no fallback
     * can open a fragment after the activity is gone.
     */
    private final Handler fallbackHandler = new Handler(Looper.getMainLooper());

    /**
     * Built only when the district enables location-based search. Until then it is null, and
     * removeLocationUpdates does nothing.
     */
    private LocationListener locationListener;
    protected LocationManager locationManager;

    /**
     * When true, pressing back on the main fragment goes to PortalAppActivity instead of staying
     * here.
     */
    protected boolean openedFromSchoolSelection;

    /**
     * Loaded in fetchAppSettings. The location code reads the district's organizations from it and
     * returns early while it is null.
     */
    private DistrictSetupModel districtSetupModel;
    /**
     * The last distance-ranked result from getAppsByLocation. It stays null until a fix arrives,
     * and showSearchNearbyFragment hands it to the new fragment as it stands.
     */
    private PortalAppsByDistanceResult nearbyApps;

    protected MaterialProgressBar progress;

    protected LinearLayout mainContainer;

    protected Toolbar toolbar;

    protected FrameLayout fragmentContainer;

    /**
     * Built once on first need and reused, so repeated location requests do not build or stack new
     * dialogs.
     */
    private MaterialDialog locationDialog;

    public AppTheme getAppTheme() {
        return appTheme;
    }

    public DistrictSetupModel getDistrictSetupModel() {
        return districtSetupModel;
    }

    /**
     * Taken from the primary organization's latest settings. It is reapplied as the theme override
     * on every resume.
     */
    private AppTheme appTheme;

    protected DistrictService districtService;

    protected PreferencesManager preferencesManager;

    protected ApiClient apiClient;

    protected AppSettingsService appSettingsService;

    protected SubscriptionService subscriptionService;

    protected DeploymentConfiguration deploymentConfiguration;

    protected AppIconService appIconService;

    protected StartupService startupService;

    protected Toaster toaster;

    protected AppThemeService appThemeService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Startup must run first. Otherwise this activity finishes and relaunches StarterActivity
        // in a cleared task, and the return skips inflating the layout.
        if (!StarterActivity.initialized) {
            finish();
            Intent i = StarterActivity_.intent(this).get();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            return;
        }

        // The status bar stays hidden until setupUI has applied the theme and calls showStatusBar.
        hideStatusBar();
        setContentView(R.layout.activity_district_setup);
    }

    protected void afterViewsDistrictSetupActivity() {
        fetchAppSettings();
    }

    protected void fetchAppSettings() {
        districtSetupModel = districtService.getDistrictSetupModel(true);

        // The listener and the provider-change receiver are only set up for districts that allow
        // location search.
        if (districtSetupModel.isEnableLocationBasedSearch())
            initLocationListener();

        // Uses the primary org id when set, otherwise the first organization's id, so the district
        // must have at least one organization here.
        int orgId = districtSetupModel.getPrimaryOrgId() != null ? districtSetupModel.getPrimaryOrgId() : districtSetupModel.getDistrictModel().getOrganizations().get(0).getId();

        AppSettings appSettings = appSettingsService.getLatestAppSettings(orgId);
        appTheme = appSettings.getAppTheme();
        // Lets the theme service use this district's theme. onPause clears the override and
        // onResume restores it.
        appThemeService.setOverrideAppTheme(appSettings.getAppTheme());

        // setupUI reads both appTheme and districtSetupModel, so it must run after they are
        // assigned above.
        setupUI();
    }

    protected void setupUI() {
        appThemeService.setThemeForLoading(progress);
        appThemeService.setStatusBarColor(this);

        toolbar.setFocusable(true);
        toolbar.setBackground(new ColorDrawable(appTheme.getNavbarColor()));
        toolbar.setTitleTextColor(appTheme.getNavbarTextColor());
        toolbar.setTitle(districtSetupModel.getDistrictModel().getName());
        setSupportActionBar(toolbar);

        // The fragment area uses the navbar color lightened by a factor of 0.15, which sets it
        // apart from the toolbar.
        fragmentContainer.setBackgroundColor(DisplayUtils.lightenColor(appTheme.getNavbarColor(), .15F));

        showStatusBar();

        // The main container becomes visible only once it is themed. selectOrganizationsAndStart
        // and loadingMode hide it again before leaving.
        mainContainer.setVisibility(View.VISIBLE);

        showMainFragment();
    }

    public void setTitle(String title) {
        // Calls that arrive before the toolbar is bound are ignored.
        if (toolbar == null) return;

        toolbar.setTitle(title);
    }

    private void showMainFragment() {
        Fragment districtSetupFragment = DistrictSetupMainFragment_.builder().build();
        openFragment(districtSetupFragment);
    }

    public void openFragment(Fragment fragment) {
        openFragment(fragment, false);
    }

    /**
     * When the fragment is not added to the back stack, the whole stack is popped first, so the
     * new fragment becomes the root. Exceptions from the pop are printed and ignored.
     */
    public void openFragment(Fragment fragment, boolean addToBackStack) {
        if (fragment == null) return;

        FragmentManager fm = getSupportFragmentManager();

        if (!addToBackStack && fm.getBackStackEntryCount() > 0) {
            try {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so going back slides the
        // other way.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

        if (addToBackStack)
            fragmentTransaction.addToBackStack(fragment.toString());
        else
            fragmentTransaction.disallowAddToBackStack();

        // The fragment's simple class name is its tag. commitAllowingStateLoss lets the commit go
        // through even after the state has been saved.
        fragmentTransaction.replace(R.id.districtSetupFragmentContainer, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Saves each selected organization and turns on its alerts, then starts the primary one.
     * Integer.MIN_VALUE marks that no primary was found, and if several are primary, the last one
     * wins. Example: with [id 5, id 9 primary] it starts 9, and with neither primary it starts 5.
     * An empty list fails at get(0).
     */
    public void selectOrganizationsAndStart(List<PortalAppModel> selectedOrganizations) {
        int primaryOrgId = Integer.MIN_VALUE;

        for (PortalAppModel organization : selectedOrganizations) {
            SavedOrganization savedOrganization = new SavedOrganization();
            savedOrganization.setId(organization.getId());
            savedOrganization.setName(organization.getName());
            savedOrganization.setIconUrl(organization.getLogoId());

            preferencesManager.addOrUpdateOrganization(savedOrganization);
            preferencesManager.setMyAlertEnabled(organization.getId(), true);

            if (organization.isPrimarySite())
                primaryOrgId = organization.getId();
        }

        // in case of district without primary site
        if (primaryOrgId == Integer.MIN_VALUE)
            primaryOrgId = selectedOrganizations.get(0).getId();

        // Hides the setup UI so it is not shown while startup or login takes over.
        hideStatusBar();
        mainContainer.setVisibility(View.GONE);

        startOrganization(primaryOrgId);
    }

    /**
     * Goes straight to startup when login is disabled. It also does so when the district does not
     * require organization-level auth and the deployment login type is neither REQUIRED nor
     * REGISTER_FIRST. Otherwise it opens LoginActivity in a cleared task for this org.
     */
    protected void startOrganization(int primaryOrgId) {
        AppSettings appSettings = appSettingsService.getLatestAppSettings(primaryOrgId);

        if (!appSettings.getAuthOptions().isLoginEnabled() ||
                (!appSettings.getDistrictInfo().isRequireOrganizationLevelAuth() &&
                        deploymentConfiguration.getLoginType() != LoginType.REQUIRED &&
                        deploymentConfiguration.getLoginType() != LoginType.REGISTER_FIRST)) {
            startupService.start(this, primaryOrgId);
            return;
        }

        Intent intent = LoginActivity_.intent(this).openedFromMyProfile(false).startOrgId(primaryOrgId).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).get();
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is handled only in the two cases below. super.onBackPressed is never called, so on
        // any other screen back has no effect.
        if (openedFromSchoolSelection) {
            DistrictSetupMainFragment mainFragment = getFragment(DistrictSetupMainFragment_.class);

            if (mainFragment != null && mainFragment.isVisible()) {
                Intent intent = PortalAppActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).get();
                startActivity(intent);
                return;
            }
        }

        // from the nearby schools list, go back to the district search
        DistrictSetupNearbySchoolsFragment nearbySchoolsFragment = getFragment(DistrictSetupNearbySchoolsFragment_.class);

        if (nearbySchoolsFragment != null && nearbySchoolsFragment.isVisible()) {
            // Clears any loading indicator left by the nearby list before it is replaced.
            hideProgress();

            openDistrictSearchFragment();
        }
    }

    public void openDistrictSearchFragment() {
        DistrictSetupSearchFragment searchFragment = DistrictSetupSearchFragment_.builder().build();
        openFragment(searchFragment);
    }

    private void initLocationListener() {
        // The same listener is registered with both the GPS and network providers, so the first
        // fix to arrive wins. Removing updates then cancels the other request, and clearing the
        // flag makes the pending fallback do nothing.
        locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                removeLocationUpdates();

                locationRequestInProgress = false;

                if (districtSetupModel == null || districtSetupModel.getDistrictModel().getOrganizations() == null) return;

                getAppsByLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        // Listens for provider on/off broadcasts. onLocationProviderChanged handles the matching
        // bus event.
        registerReceiver(new LocationProviderChangedReceiver(), new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    private void removeLocationUpdates() {
        if (locationManager == null || locationListener == null) return;

        locationManager.removeUpdates(locationListener);
    }

    protected void getAppsByLocation(Location location) {
        // Repeats the listener's guard, because subclasses may call this directly.
        if (districtSetupModel == null || districtSetupModel.getDistrictModel().getOrganizations() == null) return;

        // Ranks the district's organizations by distance from the given location.
        nearbyApps = LocationHelper.getAppsByDistance(location, districtSetupModel.getDistrictModel().getOrganizations());

        DistrictSetupSearchFragment searchFragment = getFragment(DistrictSetupSearchFragment_.class);

        // With no nearby schools and no search fragment present, it falls back to the search. When
        // a search fragment already exists, it continues on to the nearby checks below.
        if (nearbyApps.getClosestSchools().size() == 0 && searchFragment == null) {
            openDistrictSearchFragment();
            return;
        }

        DistrictSetupNearbySchoolsFragment nearbySchoolsFragment = getFragment(DistrictSetupNearbySchoolsFragment_.class);

        // A visible nearby list is refreshed in place. Otherwise a new list is pushed only if some
        // nearby school's id is not among the saved selected ids, so schools the user already
        // picked do not reopen it.
        if (nearbySchoolsFragment != null && nearbySchoolsFragment.isVisible()) {
            nearbySchoolsFragment.updateSchools(nearbyApps);
        } else if (nearbyApps.hasAnyNonSavedSchool(preferencesManager.getSelectedNearbySchoolIds())) {
            showNearbySchoolsFragment(nearbyApps);
        }
    }

    /**
     * Shows the nearby list with the current nearbyApps, which may still be null, on the back
     * stack. It then asks for a fresh fix, which getAppsByLocation uses to update the visible
     * list.
     */
    public void showSearchNearbyFragment() {
        DistrictSetupNearbySchoolsFragment nearbySchoolsFragment = DistrictSetupNearbySchoolsFragment_.builder().build();
        nearbySchoolsFragment.setNearbySchools(nearbyApps);
        openFragment(nearbySchoolsFragment, true);
        requestLocation();
    }

    protected void showNearbySchoolsFragment(PortalAppsByDistanceResult nearbyApps) {
        DistrictSetupNearbySchoolsFragment nearbySchoolsFragment = DistrictSetupNearbySchoolsFragment_.builder().build();
        nearbySchoolsFragment.setNearbySchools(nearbyApps);
        openFragment(nearbySchoolsFragment, true);
    }

    public void onAppSelected(PortalAppModel app) {
        if (app == null) return;

        // Recording the id here keeps getAppsByLocation from reopening the nearby list for this
        // school later.
        preferencesManager.addSelectedNearbySchoolId(app.getId());

        SavedOrganization savedOrganization = new SavedOrganization();
        savedOrganization.setId(app.getId());
        savedOrganization.setName(app.getName());
        savedOrganization.setIconUrl(app.getLogoId());
        savedOrganization.setPortalAppModel(app);
        preferencesManager.addOrUpdateOrganization(savedOrganization);

        // The country check ignores case, so "Canada" and "CANADA" both match, and a null country
        // counts as not Canada.
        boolean isCanada = app.getCountry() != null && app.getCountry().toLowerCase().equals("canada");
        appIconService.changeIcon(app.getId(), isCanada);

        subscriptionService.subscribeForOrganization(app.getId());
        startMainActivity(app.getId());
    }

    /**
     * Unlike startOrganization, this decides on login from the deployment login type alone,
     * without reading the app settings.
     */
    private void startMainActivity(int appId) {
        loadingMode();

        if (deploymentConfiguration.getLoginType() == LoginType.REQUIRED || deploymentConfiguration.getLoginType() == LoginType.REGISTER_FIRST) {
            Intent intent = LoginActivity_.intent(this).openedFromMyProfile(false).startOrgId(appId).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).get();
            startActivity(intent);
        } else {
            startupService.start(this, appId);
        }
    }

    public void loadingMode() {
        if (mainContainer == null) return;

        hideStatusBar();
        mainContainer.setVisibility(View.GONE);
    }

    public void requestLocation() {
        if (locationRequestInProgress) return;

        final String[] locationPermissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // Without permission it asks for it on API 23 and up and returns, and
        // onRequestPermissionsResult calls this method again once it is granted. On older versions
        // it just returns.
        if (!PermissionUtil.hasPermission(this, locationPermissions)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);

            return;
        }

        boolean locationProvidersEnabled = false;

        boolean isGpsProviderEnabled = LocationHelper.isGpsProviderEnabled(this);
        boolean isNetworkProviderEnabled = LocationHelper.isNetworkProviderEnabled(this);

        // Both providers may be asked for one update each. The shared listener takes whichever fix
        // arrives first.
        if (isGpsProviderEnabled) {
            locationProvidersEnabled = true;
            locationRequestInProgress = true;
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.getMainLooper());
        }

        if (isNetworkProviderEnabled) {
            locationProvidersEnabled = true;
            locationRequestInProgress = true;
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
        }

        // The fallback is scheduled only when a request was actually made.
        if (locationProvidersEnabled) {
            startDelayedFallbackSearchIfNeeded();
        }

        // With both providers off, it offers the location settings. Cancel opens the district
        // search instead.
        if (!isGpsProviderEnabled && !isNetworkProviderEnabled) {
            boolean dialogNotInitialized = locationDialog == null;

            if (dialogNotInitialized) {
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
                            openDistrictSearchFragment();
                        })
                        .build();
            }

            // Shown when just built or when it is not already on screen, so repeated calls never
            // show it twice.
            if (dialogNotInitialized || !locationDialog.isShowing())
                locationDialog.show();

        }
    }

    /**
     * If the location request is still in progress 10 seconds after it was made, opens the district search.
     */
    private void startDelayedFallbackSearchIfNeeded() {
        // If a fix already arrived, the flag is false and the runnable does nothing. Otherwise it
        // gives up on location and opens the search.
        Runnable fallbackRunnable = () -> {
            if (!locationRequestInProgress) return;

            locationRequestInProgress = false;

            openDistrictSearchFragment();
        };
        fallbackHandler.postDelayed(fallbackRunnable, 10000);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // On a grant it retries the location request and refreshes a visible search fragment's
        // nearby button. On a denial it opens the search.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                if (PermissionUtil.isAllGranted(grantResults)) {
                    requestLocation();

                    DistrictSetupSearchFragment districtSetupSearchFragment = getFragment(DistrictSetupSearchFragment_.class);

                    if (districtSetupSearchFragment != null && districtSetupSearchFragment.isVisible()) {
                        districtSetupSearchFragment.setupSearchNearbyButton();
                    }
                } else {
                    openDistrictSearchFragment();
                }

                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered while paused, so a provider change posted during that time waits as a
        // sticky event. The theme override is dropped while the activity is not in front.
        Bus.unregister(this);

        if (appThemeService != null)
            appThemeService.setOverrideAppTheme(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering delivers any sticky LocationProviderChangedEvent posted while the activity
        // was paused.
        Bus.register(this);

        if (appThemeService != null && appTheme != null)
            appThemeService.setOverrideAppTheme(appTheme);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending fallback so it cannot run against a destroyed activity.
        fallbackHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected View getProgressIndicatorView() {
        return progress;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLocationProviderChanged(LocationProviderChangedEvent event) {
        // Only an enabled provider triggers a new request. A disabled event is just consumed.
        if (event.isEnabled()) {
            requestLocation();

            DistrictSetupSearchFragment districtSetupSearchFragment = getFragment(DistrictSetupSearchFragment_.class);

            if (districtSetupSearchFragment != null && districtSetupSearchFragment.isVisible()) {
                districtSetupSearchFragment.setupSearchNearbyButton();
            }
        }

        // Removing the sticky event keeps it from being delivered again on the next resume.
        Bus.removeStickyEvent(LocationProviderChangedEvent.class);
    }
}
