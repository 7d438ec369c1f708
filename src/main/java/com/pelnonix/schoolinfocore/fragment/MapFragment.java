/*
 * Shows locations on an embedded map, with a second tab that lists them, in one of two modes: many
 * markers built from a location tree, or one marker for a single primary location. The fragment
 * registers with the event bus when it is constructed and unregisters in onDestroy. Bus events
 * about loaded, changed, selected or navigated locations drive marker rebuilds, camera moves and
 * swaps of the nested list fragment. The map is obtained asynchronously in afterViewsMapFragment,
 * and the marker and camera methods use googleMap as set by that callback. Marker icons load on a
 * background thread and are applied back on the UI thread, while the camera centers either on a
 * one-shot network location fix or on primaryLocation.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.LocationFolderNavigationEvent;
import com.pelnonix.schoolinfocore.event.LocationSelectedEvent;
import com.pelnonix.schoolinfocore.event.LocationsReadyEvent;
import com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.infrastructure.FeatureChecker;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.infrastructure.SiaRecyclerViewFilterHandler;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.PermissionUtil;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.TabUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.AnimatedTabHostListener;
import com.pelnonix.schoolinfocore.view.MapInfoWindow;
import com.pelnonix.schoolinfocore.view.MapInfoWindow_;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_map)
public class MapFragment extends SiaFragmentBase implements GoogleMap.OnMapLoadedCallback, View.OnFocusChangeListener {

    /**
     * Request code that onRequestPermissionsResult matches, so it knows the result came from the
     * prompt raised in requestLocation.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    @ViewById
    protected MapView mapView;

    @ViewById
    protected LinearLayout mapRoot;

    /**
     * Assigned in afterViewsMapFragment; the map tab is added first and the list tab second, so
     * index 0 is the map and index 1 is the list wherever setCurrentTab is called here.
     */
    protected TabHost mapTabHost;
    /**
     * Written only by the tab-change listener, which is installed only in LOCATIONS mode, so it
     * stays null in SINGLE_LOCATION mode and until the first tab change.
     */
    private String currentTabId;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected SiaRecyclerViewFilterHandler filterHandler;

    @Bean
    protected AppThemeService appThemeService;

    /**
     * These strings are the TabSpec tags, and the tab-change listener reports them back as the
     * current tab id.
     */
    public static final String TAB_MAP = "Map";
    public static final String TAB_LOCATION_LIST = "Locations";

    public String getCurrentTabId() {
        return currentTabId;
    }

    /**
     * Zoom level used for every camera move in this class, whether to a device fix, a selected
     * location or the primary location.
     */
    private static final int DEFAULT_ZOOM = 14;

    @SystemService
    protected LocationManager locationManager;

    // Known locations
    protected LocationDataNode primaryLocation;

    /**
     * Read in afterViewsMapFragment, onMapLoaded and onLocationsChanged, so setMapMode must be
     * called before the views are bound for it to affect tab setup.
     */
    private MapMode mapMode = MapMode.LOCATIONS;

    public enum MapMode {
        LOCATIONS,
        SINGLE_LOCATION
    }

    // Map stuff
    protected GoogleMap googleMap;
    /**
     * Replaced with a new list by each setupMarkers or setupSingleMarker call; the info-window
     * lookups below scan it and do nothing while it is still null.
     */
    private List<Marker> markers;
    private LocationListener locationListener;

    /**
     * Set in onAttach by casting the context, so the host must be an Activity.
     */
    private Activity activity;
    /**
     * Kept from onCreate so that mapView.onCreate in afterViewsMapFragment can restore the map's
     * own saved state.
     */
    protected Bundle savedInstanceState;
    /**
     * Node whose children are listed and marked; when null, the list fragment is loaded with the
     * tag "LocationRoot" and no markers are set up from it.
     */
    private LocationDataNode rootLocationNode;

    public void setRootLocationNode(LocationDataNode rootLocationNode) {
        this.rootLocationNode = rootLocationNode;
    }

    public MapFragment() {
        // Registering here means events can arrive before the views and the map exist, which is
        // why several handlers check googleMap or mapTabHost for null first.
        Bus.register(this);
    }

    public void setMapMode(MapMode mapMode) {
        this.mapMode = mapMode;
    }

    public void setPrimaryLocation(LocationDataNode primaryLocation) {
        this.primaryLocation = primaryLocation;
    }

    @AfterInject
    protected void afterInjectMapFragment() {
        // One-shot listener: the first fix hides the progress indicator, centers the camera on the
        // device and then unregisters the listener. Without the removal, the 0 ms and 0 m update
        // settings in requestLocation would keep re-centering the camera on every update.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);

                moveCameraToLocation(location.getLatitude(), location.getLongitude(), DEFAULT_ZOOM);

                // If location permission is no longer held, the listener is left registered here
                // and is removed in onDestroy instead.
                if (!PermissionUtil.hasPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    return;
                }

                locationManager.removeUpdates(locationListener);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {
                // Hides the progress shown by requestLocation when the provider is turned off,
                // since no fix will then arrive to hide it.
                ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant, requestLocation is called with false so that a later denial cannot trigger
        // another prompt; on denial, the map falls back to the primary location and its info
        // window.
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                if (PermissionUtil.isAllGranted(grantResults)) {
                    requestLocation(false);
                } else {
                    moveCameraToPrimaryLocation();
                    showPrimaryInfoWindow();
                }
                break;
        }
    }

    @SuppressLint("MissingPermission")
    @AfterViews
    protected void afterViewsMapFragment() {
        // The embedded MapView receives lifecycle calls by hand; here it is created from the state
        // saved in onCreate and resumed right away.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        MapsInitializer.initialize(activity);
        // The callback runs once the map is ready. If the map is null, googleMap stays null and
        // the event handlers that check it skip marker work; otherwise registering the load
        // callback leads to onMapLoaded, which draws the single marker in SINGLE_LOCATION mode.
        mapView.getExtendedMapAsync(googleMap -> {
            this.googleMap = googleMap;
            if (googleMap != null) {
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                this.googleMap.setOnMapLoadedCallback(this);

                // The list fragment is loaded into the second tab in both modes, with
                // rootLocationNode as its parent node.
                loadLocationFragment(rootLocationNode);

                // When the root has children, the list tab is selected and the first child becomes
                // the primary location, replacing any value set earlier, before setupMarkers runs
                // so that the camera centers on it.
                if (rootLocationNode != null && rootLocationNode.getChildren() != null && rootLocationNode.getChildren().size() > 0) {
                    //show the locations list tab, if there are node children
                    mapTabHost.setCurrentTab(1);

                    primaryLocation = rootLocationNode.getChildren().get(0);
                    setupMarkers(rootLocationNode.getChildren());
                }
            }
        });

        //Set up the tabs
        mapTabHost = mapRoot.findViewById(android.R.id.tabhost);
        // setup() must run before addTab on a TabHost that is looked up by id.
        mapTabHost.setup();

        //Map tab
        TabHost.TabSpec spec1 = mapTabHost.newTabSpec(TAB_MAP);
        spec1.setContent(R.id.tab_one_container);
        Drawable mapDrawable = ContextCompat.getDrawable(mainActivity, R.drawable.bb_globe);
        // Each tab icon is tinted with the theme's bottom-bar tint color before it is used as the
        // tab indicator.
        ImageUtils.setColorFilter(mapDrawable, organizationManager.getAppTheme().getBottomBarTintColor());

        spec1.setIndicator("", mapDrawable);
        mapTabHost.addTab(spec1);

        //Locations tab
        TabHost.TabSpec spec3 = mapTabHost.newTabSpec(TAB_LOCATION_LIST);
        spec3.setContent(R.id.tab_two_container);
        Drawable listDrawable = ContextCompat.getDrawable(mainActivity, R.drawable.bb_list);
        ImageUtils.setColorFilter(listDrawable, organizationManager.getAppTheme().getBottomBarTintColor());
        spec3.setIndicator("", listDrawable);
        mapTabHost.addTab(spec3);

        //Set colors
        TabWidget tabWidget = mapTabHost.findViewById(android.R.id.tabs);
        appThemeService.setBottomBarBackground(tabWidget);
        AppTheme theme = organizationManager.getAppTheme();
        TabUtils.setTabColors(mapTabHost, theme);

        // Single-location mode returns before the tab bar is made visible and before the listener
        // is installed, so the tab bar keeps the visibility set by the layout.
        if (mapMode == MapMode.SINGLE_LOCATION) {
            return;
        }

        mapTabHost.getTabWidget().setVisibility(View.VISIBLE);
        // On each tab change the listener re-applies the theme's tab colors and records the new
        // tab tag.
        mapTabHost.setOnTabChangedListener(new AnimatedTabHostListener(
                mapTabHost,
                currentTabId -> {
                    TabUtils.setTabColors(mapTabHost, theme);
                    this.currentTabId = currentTabId;
                })
        );
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        Utils.hideKeyboard(activity); // hide the keyboard if an edit text gets focus.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored so the MapView can be created from it once the views are bound.
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.activity = (Activity)context;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }

        // Locations content is marked as seen for the current organization both here and in
        // onDestroy.
        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.LOCATIONS);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mapView != null) {
            mapView.onDestroy();
        }

        // Removes the location listener in case no fix arrived, so it does not outlive the
        // fragment.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }

        Bus.unregister(this);

        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.LOCATIONS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Subscribe
    public void onLocationsChanged(LocationsChangedEvent event) {
        // Changes that arrive before the map exists are dropped.
        if (googleMap == null) return;

        // In LOCATIONS mode all markers are rebuilt from the new items. In single mode the node
        // with the same id is looked up in the new tree and replaces primaryLocation, and the
        // marker is redrawn with true so the camera goes to that node instead of to the device
        // location.
        if (mapMode == MapMode.LOCATIONS) {
            setupMarkers(event.getItems());
        } else if (primaryLocation != null) {
            // Refresh data on single marker
            LocationDataNode result = (LocationDataNode)DataNodeUtils.getDataNodeById(event.getItems(), primaryLocation.getNodeId());
            if (result != null) {
                primaryLocation = result;
                setupSingleMarker(true);
            }
        }
    }

    /**
     * Each call pushes a new list fragment onto the child back stack. For example, a node with id
     * 7 gets the tag "Location_7" and slide animations, while the root gets "LocationRoot" with no
     * animation. commitAllowingStateLoss lets the transaction run from the map callback or a bus
     * event even after the state has been saved.
     */
    private void loadLocationFragment(LocationDataNode parentNode) {
        LocationsFragment fragment = LocationsFragment_.builder().build();
        fragment.setParentNode(parentNode);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        String tag = "LocationRoot";
        if (parentNode != null) {
            tag = "Location_" + parentNode.getNodeId();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }

        transaction.addToBackStack(tag);
        transaction.replace(R.id.tab_two_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationFolderNavigation(LocationFolderNavigationEvent event) {
        // Opening a folder in the list pushes a list fragment for that folder, so the back stack
        // unwinds one folder at a time.
        loadLocationFragment(event.getLocation());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationSelected(LocationSelectedEvent event) {
        // Centers the map on the selected node, opens the info window of the marker built from
        // that same node object if there is one, and then switches to the map tab.
        moveCameraToLocation(event.getLocation().getLatitude(), event.getLocation().getLongitude(), DEFAULT_ZOOM);
        openInfoWindowForLocation(event.getLocation());
        mapTabHost.setCurrentTab(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationsReady(LocationsReadyEvent event) {
        // Markers are drawn only when the map is ready. The tab bar is hidden when the event's
        // top-level list has fewer than two entries; for example, with a size of 1 the bar is set
        // to GONE and a selected list tab is switched back to the map.
        if (googleMap != null) setupMarkers(event.getLocations());

        // hide the tab bar if one or less locations
        if (event.getLocations() == null || event.getLocations().size() < 2) {
            if (mapTabHost !=null && mapTabHost.getTabWidget() != null) {
                mapTabHost.getTabWidget().setVisibility(View.GONE);
                if (mapTabHost.getCurrentTab() != 0) {
                    // return to the map tab
                    mapTabHost.setCurrentTab(0);
                }
            }
        }
    }

    @Override
    public void onMapLoaded() {
        // Only single-location mode waits for the map to load; in LOCATIONS mode markers come from
        // the async map callback or from bus events.
        if (mapMode == MapMode.SINGLE_LOCATION) {
            setupSingleMarker(false);
        }
    }

    @SuppressLint("MissingPermission")
    protected void setupSingleMarker(boolean useSelectedPrimaryLocation) {
        // Drawing is skipped while the inherited paused flag is set.
        if(paused) return;

        // Add marker
        markers = new ArrayList<>();
        LocationDataNode location = primaryLocation;

        MarkerOptions marker = new MarkerOptions();
        marker.position(new LatLng(location.getLatitude(), location.getLongitude()));
        marker.title(location.getName());
        marker.data(location);
        // The snippet carries the node id as text, and data carries the node itself so the info
        // window adapter can bind it.
        marker.snippet(String.valueOf(location.getNodeId()));
        Marker m = googleMap.addMarker(marker);
        markers.add(m);

        // Returning null from getInfoWindow keeps the default window frame, and getInfoContents
        // supplies the inner view bound to the tapped marker's node.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoContents(Marker tappedMarker) {
                // Getting view from the layout file
                LocationDataNode location = tappedMarker.getData();
                MapInfoWindow v = MapInfoWindow_.build(activity);
                v.bind(location, tappedMarker);
                return v;

            }

            @Override
            public View getInfoWindow(Marker tappedMarker) {
                return null;
            }
        });

        // On the first draw, with the current-location feature on, the camera waits for a device
        // fix; on a refresh, or when the feature is off, it centers on the primary marker and
        // opens its window at once.
        if (FeatureChecker.useCurrentLocation(mainActivity) && !useSelectedPrimaryLocation) {
            requestLocation(true);

        } else {
            moveCameraToPrimaryLocation();

            // Show the info window
            markers.get(0).showInfoWindow();
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLocation(boolean requestPermission) {
        // The check passes or fails on both fine and coarse location permissions together.
        String[] permission={Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!PermissionUtil.hasPermission(mainActivity, permission)) {
            // The system prompt is shown only when asked for; its answer arrives in
            // onRequestPermissionsResult under LOCATION_PERMISSION_REQUEST_CODE.
            if (requestPermission) {
                requestPermissions(permission, LOCATION_PERMISSION_REQUEST_CODE);
            }
            return;
        }

        // The progress indicator stays up until the listener gets a fix or the provider is
        // disabled. Updates come from the network provider with a minimum time of 0 ms and a
        // minimum distance of 0 m.
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);

        //Register the listener with the Location Manager to receive location updates
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
    }

    @SuppressLint("MissingPermission")
    protected void setupMarkers(List<LocationDataNode> locations) {
        // Rebuilding is skipped while paused, so the markers from the previous call stay on the
        // map.
        if(paused) return;

        // Add markers
        markers = new ArrayList<>();
        // Clearing the map along with the list removes every previous marker, including a
        // single-location marker.
        googleMap.clear();
        addMarkers(locations);

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoContents(Marker tappedMarker) {
                // Getting view from the layout file
                LocationDataNode location = tappedMarker.getData();
                MapInfoWindow v = MapInfoWindow_.build(mainActivity);
                v.bind(location, tappedMarker);
                return v;

            }

            @Override
            public View getInfoWindow(Marker tappedMarker) {
                return null;
            }
        });

        // With the current-location feature on, every rebuild asks for a new device fix, and may
        // prompt for permission, instead of centering on the primary location.
        if (FeatureChecker.useCurrentLocation(mainActivity)) {
            requestLocation(true);

        } else {
            moveCameraToPrimaryLocation();

            // Show the info window
            showPrimaryInfoWindow();
        }
    }

    /**
     * Walks the tree depth-first: leaves get markers and folders are recursed into, so leaves at
     * any depth appear on the map at the same level.
     */
    private void addMarkers(List<LocationDataNode> children) {
        if (children == null) return;

        for (LocationDataNode location : children) {
            if (location.isLeaf()) {
                // If the primary location is not set, check the current org
                if (location.isPrimary() && primaryLocation == null && Math.abs(location.getNodeId()) == organizationManager.getCurrentOrgId()) {
                    primaryLocation = location;
                }

                MarkerOptions marker = new MarkerOptions();
                marker.position(new LatLng(location.getLatitude(), location.getLongitude()));
                marker.title(location.getName());
                marker.data(location);
                marker.snippet(String.valueOf(location.getNodeId()));
                Marker m = googleMap.addMarker(marker);
                markers.add(m);
                // The icon is fetched asynchronously for each marker, so markers first appear with
                // the default icon.
                loadMarkerIcon(m);

            } else {    // Folder
                addMarkers(location.getChildren());
            }
        }
    }

    @Background
    protected void loadMarkerIcon(Marker marker) {
        LocationDataNode location = marker.getData();
        if (location == null) return;

        try {
            // Try to load the marker icon
            if (!StringUtils.isNullOrEmpty(location.getImage())) {

                GlideUrl url = SiaGlide.getUrl(mainActivity, location.getImage());
                Bitmap bitmap = GlideApp.with(mainActivity)
                        .asBitmap()
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(false)
                        .priority(Priority.IMMEDIATE)
                        .submit(200, 200)
                        .get();

                if (bitmap != null) {
                    // The descriptor is handed to refreshMarkerIcon, which applies it on the UI
                    // thread.
                    refreshMarkerIcon(marker, BitmapDescriptorFactory.fromBitmap(bitmap));
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    protected void refreshMarkerIcon(Marker marker, BitmapDescriptor image) {
        // Icons that arrive while the fragment is paused are discarded.
        if (paused) return;

        try {
            // Apply the marker icon
            marker.setIcon(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPrimaryInfoWindow() {
        // Markers are matched by reference, so only a marker built from the same node object as
        // primaryLocation opens its window.
        if (markers == null) return;

        for (Marker marker : markers) {
            if (marker.getData() == primaryLocation) {
                marker.showInfoWindow();
                break;
            }
        }
    }

    private void moveCameraToPrimaryLocation() {
        if (primaryLocation == null) return;
        moveCameraToLocation(primaryLocation.getLatitude(), primaryLocation.getLongitude(), DEFAULT_ZOOM);
    }

    /**
     * The camera position uses a tilt and bearing of 0, and moveCamera jumps there without
     * animation.
     */
    private void moveCameraToLocation(double lat, double lon, int zoom) {
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lon), zoom, 0, 0));
        googleMap.moveCamera(update);
    }

    private void openInfoWindowForLocation(LocationDataNode location) {
        // Uses the same reference match as showPrimaryInfoWindow and stops at the first matching
        // marker.
        if (markers == null) return;

        for (int i=0; i<markers.size(); i++) {
            Marker marker = markers.get(i);
            if (marker.getData() == location) {
                marker.showInfoWindow();
                break;
            }
        }
    }
}
