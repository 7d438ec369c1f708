/*
 * Reports whether the GPS or network location provider is switched on, and sorts portal apps into
 * distance bands around a given location. getAppsByDistance measures each app with
 * Location.distanceBetween and converts the metres to miles. It then writes the miles onto the
 * passed app model itself and adds the app to the first band it fits in.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.model.local.PortalAppsByDistanceResult;

import java.util.List;

public class LocationHelper {

    /**
     * Metres in one international mile; dividing distanceBetween's metres by it gives miles.
     */
    private static final double METERS_PER_MILE = 1609.344;

    public static boolean isGpsProviderEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkProviderEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
    }

    private static boolean isProviderEnabled(Context context, String provider) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Any exception from the system call is reported as disabled rather than passed to the
        // caller.
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sorts the apps that have a location into those within 1, 10 and 30 miles of the given location
     * and sets each one's distance (in miles).
     */
    public static PortalAppsByDistanceResult getAppsByDistance(Location location, List<PortalAppModel> apps) {
        PortalAppsByDistanceResult result = new PortalAppsByDistanceResult();
        // A null location or list gives an empty result instead of an exception.
        if (location == null || apps == null) {
            return result;
        }
        // One array is reused for every app, because distanceBetween writes the metres into index
        // 0.
        float[] distance = new float[1];
        for (PortalAppModel app : apps) {
            // A position of exactly 0,0 is taken as "no location", so such an app is skipped and
            // keeps whatever distance it had.
            if (app.getLatitude() == 0 && app.getLongitude() == 0) {
                continue;
            }
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), app.getLatitude(), app.getLongitude(), distance);
            double miles = distance[0] / METERS_PER_MILE;
            app.setDistance(miles);
            // Bands are checked nearest first, and each app lands in at most one. For example,
            // 16093.44 m / 1609.344 = 10.0 mi goes to the ten-mile list. An app beyond 30 miles is
            // in no list, though its distance is still set.
            if (miles <= 1) {
                result.getAppsWithinOneMile().add(app);
            } else if (miles <= 10) {
                result.getAppsWithinTenMiles().add(app);
            } else if (miles <= 30) {
                result.getAppsWithinThirtyMiles().add(app);
            }
        }
        return result;
    }
}
