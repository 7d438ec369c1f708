/*
 * Checks runtime permissions, either against the current grant state or against the arrays handed
 * to a permission-request callback.
 */
package com.pelnonix.schoolinfocore.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    /**
     * Every listed permission must be granted; called with no permissions, it returns true.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllGranted(int[] grantResults) {
        // An empty results array, as a cancelled request delivers, counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSpecificPermissionGranted(Context context, String permission, String[] permissions, int[] grantResults) {
        if (permissions != null && grantResults != null) {
            // Only indices present in both arrays are read, and the first matching name decides.
            // If the permission is absent from the results, the current grant state from
            // hasPermission is used.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permission.equals(permissions[i])) {
                    return grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
        }
        return hasPermission(context, permission);
    }
}
