/*
 * Shows one contact's location on an embedded map. The saved-state bundle from onCreate is held
 * until the views are bound, then handed to the MapView. The map is fetched asynchronously and
 * given one titled marker, with the camera centred on it. After that, each lifecycle callback is
 * forwarded to the MapView while it exists, because an embedded MapView only follows the host
 * lifecycle through these explicit calls. contact and mainActivity are not declared here, so they
 * come from ContactDetailsFragmentBase.
 */
package com.pelnonix.schoolinfocore.fragment.contactdetails;

import android.os.Bundle;

import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_contact_details_map)
public class ContactDetailsMapFragment extends ContactDetailsFragmentBase {

    /**
     * Zoom passed with the marker position when the camera moves; larger values show a closer
     * view.
     */
    private static final float CONTACT_ZOOM_LEVEL = 15f;

    @ViewById(R.id.contactDetailsMapView)
    protected MapView mapView;

    /**
     * Kept because the map is created later, in the after-views hook, and MapView.onCreate needs
     * the same bundle; it is null on a first creation.
     */
    private Bundle savedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    @AfterViews
    protected void afterViewsContactDetailsMapFragment() {
        // MapView needs onCreate before any other call, and onResume so it starts drawing without
        // waiting for the next fragment resume.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        MapsInitializer.initialize(mainActivity);
        // The callback can run after this method returns, so it checks for a missing map or
        // contact and then draws nothing. A name that is null or only whitespace, such as "  ",
        // falls back to the organization name.
        mapView.getExtendedMapAsync(googleMap -> {
            if (googleMap == null || contact == null) {
                return;
            }

            LatLng position = new LatLng(contact.getLatitude(), contact.getLongitude());
            String name = StringUtils.isNullOrWhiteSpace(contact.getName()) ? contact.getOrganizationName() : contact.getName();

            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(position)
                    .title(name)
                    .snippet(contact.getTitle()));
            // Opens the title and snippet bubble at once instead of waiting for a tap on the
            // marker.
            marker.showInfoWindow();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, CONTACT_ZOOM_LEVEL));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each forward is guarded because callbacks can arrive before views are bound or after
        // onDestroyView has cleared mapView.
        if (mapView != null) {
            mapView.onResume();
        }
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
}
