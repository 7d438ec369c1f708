/*
 * Answers the system's location-provider change broadcast by posting a sticky-variant event that
 * says whether GPS or network location is on.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.pelnonix.schoolinfocore.event.LocationProviderChangedEvent;
import com.pelnonix.schoolinfocore.service.Bus;

/**
 * Posts a sticky {@link LocationProviderChangedEvent} telling whether any location provider is enabled.
 */
public class LocationProviderChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, so registering this receiver for extra actions posts nothing.
        if (!LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as disabled; if either provider is on, the flag is
        // true.
        boolean enabled = locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

        // Uses postSticky, unlike NetworkStateReceiver, which uses plain post.
        Bus.postSticky(new LocationProviderChangedEvent(enabled));
    }
}
