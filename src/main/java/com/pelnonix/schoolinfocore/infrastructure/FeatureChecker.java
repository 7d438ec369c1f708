/*
 * Answers two feature flags from the app's package name. Using the current location requires a
 * package-name match plus a current organization id of 2. A Monday-first calendar requires an
 * exact, case-insensitive package-name match.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.OrganizationManager_;

public class FeatureChecker
{
    public static boolean useCurrentLocation(Context context)
    {
        return context.getPackageName().contains("fourtwentydevs") &&
                OrganizationManager_.getInstance_(context).getCurrentOrgId() == 2;
    }

    public static boolean calendarStartsOnMonday(Context context)
    {
        return "com.sia.dhahranhs".equals(context.getPackageName().toLowerCase());
    }
}
