/*
 * Shows a single event: its name, date interval, an optional location with an embedded map and
 * weather forecast, and an optional HTML description. The event has to be supplied through
 * setEvent. afterViewsEventDetailsFragment then themes the containers, fills the views from the
 * event and loads a sponsor. When the event has nonzero coordinates, a map view is built at
 * runtime and the fragment's resume, pause, save, low-memory and destroy callbacks are forwarded
 * to it; onMapLoaded centres the camera on the event and adds one marker. The options menu layout
 * depends on whether an iCal URL is present, and subscribeEvent downloads and opens that URL.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.FadeOutMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.infrastructure.FileService;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.MapInfoWindow;
import com.pelnonix.schoolinfocore.view.MapInfoWindow_;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.pelnonix.schoolinfocore.view.WeatherForecastView;
import com.pelnonix.schoolinfocore.view.WebViewHelper;
import com.pelnonix.schoolinfocore.web.SiaWebViewClient;
import com.pelnonix.schoolinfocore.web.WebService;
import com.pelnonix.schoolinfocore.widget.EnhancedMapView;

public class EventDetailsFragment
        extends SiaFragmentBase
        implements GoogleMap.OnMapLoadedCallback {
    protected ImageView dateIcon;
    protected ImageView locationIcon;
    protected SiaShadowLayout eventDetailsHeaderContainer;
    protected TextView eventDetailsName;
    protected TextView eventDetailsDate;
    protected LinearLayout eventDetailsLocationContainer;
    protected TextView eventDetailsLocation;
    protected FrameLayout mapHolder;
    protected WebView eventWebView;
    protected SiaShadowLayout eventWebViewContainer;
    protected RandomSponsorBannerView sponsorBanner;
    protected WeatherForecastView weatherForecastView;
    protected AppThemeService appThemeService;
    protected WebService webService;
    protected NetworkCheckerService networkCheckerService;
    protected FileService fileService;
    protected OrganizationManager organizationManager;
    protected ShareDialogFactory shareDialogFactory;
    /**
     * Event to display; while it is null, view setup, menu inflation, sharing and subscribing all
     * return without doing anything.
     */
    private EventDataNode event;
    /**
     * Created only by setupMapView and otherwise null, which is why every lifecycle forward below
     * checks it first.
     */
    private EnhancedMapView mapView;
    private Bundle savedInstanceState;
    /**
     * Set from the async map callback, where it may be null; onMapLoaded is registered only on a
     * non-null map.
     */
    private GoogleMap googleMap;

    public EventDetailsFragment() {

    }

    public void setEvent(EventDataNode event) {
        this.event = event;
    }

    /**
     * Returns at once while paused, leaving the theming, the content and the sponsor banner
     * untouched.
     */
    protected void afterViewsEventDetailsFragment() {
        if (paused) return;

        appThemeService.setTheme(eventDetailsHeaderContainer);
        appThemeService.setTheme(eventWebViewContainer);

        setupEventDetailsView();

        sponsorBanner.loadNextSponsor();
    }

    private void setupEventDetailsView() {
        if (event == null || paused) return;

        AppTheme currentAppTheme = appThemeService.getCurrentAppTheme();

        setToolBarTitle(event.getName());

        eventDetailsName.setText(event.getName());
        eventDetailsDate.setText(event.getIntervalStr());

        // The icons are tinted with the theme's text colour so they match the header text.
        Drawable dateIconDrawable = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_calendar_today_black_24);
        ImageUtils.setColorFilter(dateIconDrawable, currentAppTheme.getTextColor());
        dateIcon.setImageDrawable(dateIconDrawable);

        // The location row appears for any non-empty location string; the map and forecast
        // additionally need both latitude and longitude to be non-null and nonzero.
        if (!StringUtils.isNullOrEmpty(event.getLocation())) {
            eventDetailsLocationContainer.setVisibility(View.VISIBLE);

            Drawable locationIconDrawable = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_place_black_24);
            ImageUtils.setColorFilter(locationIconDrawable, currentAppTheme.getTextColor());
            locationIcon.setImageDrawable(locationIconDrawable);

            eventDetailsLocation.setText(event.getLocation());

            // A coordinate of exactly 0 counts as unset; for example, lat 48.2 with lon 0 hides
            // both the map and the forecast.
            if (event.getLocationLat() != null && event.getLocationLat() != 0 && event.getLocationLon() != null && event.getLocationLon() != 0) {
                setupMapView();
                weatherForecastView.load(event.getLocationLat(), event.getLocationLon(), event.getStart());
            } else {
                mapHolder.setVisibility(View.GONE);
                weatherForecastView.setVisibility(View.GONE);
            }
        } else {
            // Only the container is hidden on this path, so mapHolder and weatherForecastView keep
            // whatever visibility they had.
            eventDetailsLocationContainer.setVisibility(View.GONE);
        }

        // Whitespace-only HTML counts as empty here, while the location check rejects only null or
        // empty strings.
        if (!StringUtils.isNullOrWhiteSpace(event.getDescriptionHtml())) {
            eventWebViewContainer.setVisibility(View.VISIBLE);

            WebViewHelper.setSiaDefaults(eventWebView);
            eventWebView.setWebViewClient(new SiaWebViewClient(mainActivity, "", event.isOpenLinksInBrowser(), true));
            eventWebView.setWebChromeClient(new WebChromeClient());
            WebViewHelper.loadSiaContentWithWrapper(mainActivity, eventWebView, event.getDescriptionHtml());
        } else {
            // INVISIBLE rather than GONE, so the container still takes up its space in the layout.
            eventWebViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void setupMapView() {
        mapHolder.setVisibility(View.VISIBLE);
        // The map view is created in code and fills mapHolder through MATCH_PARENT in both
        // directions.
        mapView = new EnhancedMapView(mainActivity);
        mapHolder.addView(mapView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // MapView needs its lifecycle calls forwarded; onCreate and onResume are called here
        // directly because the fragment's later callbacks forward only once mapView is non-null.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        MapsInitializer.initialize(mainActivity);
        // The callback may deliver null; only a non-null map gets the loaded callback, so
        // onMapLoaded can use googleMap without a check.
        mapView.getExtendedMapAsync(googleMap -> {
            this.googleMap = googleMap;
            if (googleMap != null) {
                googleMap.setOnMapLoadedCallback(this);
            }
        });
    }

    public void onMapLoaded() {
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        // Because getInfoWindow returns null, the map keeps its default window frame and fills it
        // with getInfoContents, a MapInfoWindow bound to the event.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                MapInfoWindow mapInfoWindow = MapInfoWindow_.build(mainActivity);
                mapInfoWindow.bind(event);
                return mapInfoWindow;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });

        // Moves the camera to the event coordinates at zoom level 17 without animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(event.getLocationLat(), event.getLocationLon()), 17));

        MarkerOptions marker = new MarkerOptions();
        marker.position(new LatLng(event.getLocationLat(), event.getLocationLon()));
        marker.title(event.getName());
        // The marker carries the event object as its data and the event's node id as its snippet
        // text.
        marker.data(event);
        marker.snippet(String.valueOf(event.getNodeId()));
        Marker m = googleMap.addMarker(marker);
        m.hideInfoWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts a fade-out of the main background opacity, and onDestroy posts the
        // matching fade-in.
        Bus.post(new FadeOutMainBackgroundOpacityEvent());
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.post(new FadeInMainBackgroundOpacityEvent());
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the map view, which is created later in setupMapView
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With no event, nothing is inflated and super is not called, so no event actions appear.
        if (event == null) {
            return;
        }

        // The menu resource is chosen by whether the event has an iCal URL.
        if (StringUtils.isNullOrEmpty(event.getICalUrl())) {
            inflater.inflate(R.menu.event_details, menu);
        } else {
            inflater.inflate(R.menu.event_details_subscribe, menu);
        }

        // Icons are themed after inflation, and the base implementation runs last.
        appThemeService.setToolbarMenuIcons(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Always reports an options menu, but onCreateOptionsMenu still inflates nothing while event
     * is null.
     */
    protected boolean hasOptionsMenuInternal() {
        return true;
    }

    protected void actionShareEventSelected() {
        if (event == null) {
            return;
        }

        shareDialogFactory.showShareDialogFor(event);
    }

    protected void subscribeEvent() {
        // Also returns when the event has no iCal URL, matching the menu choice made in
        // onCreateOptionsMenu.
        if (event == null || StringUtils.isNullOrEmpty(event.getICalUrl())) {
            return;
        }

        fileService.downloadAndOpenGeneralFile(event.getICalUrl(), false);
    }
}
