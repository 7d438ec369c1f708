// Stand-in for JW Player SDK's licence lookup: the key from the manifest's JW_LICENSE_KEY meta-data.
package com.longtailvideo.jwplayer.license;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class LicenseUtil {

    private LicenseUtil() {
    }

    public static String getLicenseKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("JW_LICENSE_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
