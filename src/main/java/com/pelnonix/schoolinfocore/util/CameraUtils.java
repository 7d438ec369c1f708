package com.pelnonix.schoolinfocore.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * A set of methods in this class could be used to check whether Camera available on the device
 */
public class CameraUtils {
    public static boolean isCameraAvailable(Context context) {
        // FEATURE_CAMERA_ANY exists only from API 17. Before that, FEATURE_CAMERA reports only a
        // back-facing camera, so a device with just a front camera reads as having none.
        if (Build.VERSION.SDK_INT >= 17) {
            //on a device with API 17 or later
            PackageManager pm = context.getPackageManager();
            return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        } else {
            //on a device running a release prior to API 17
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        }
    }
}
