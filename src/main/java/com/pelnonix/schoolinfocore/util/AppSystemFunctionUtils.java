/*
 * Classifies AppSystemFunction values as offline-capable: isOfflineFunction returns true for a
 * fixed set of fifteen functions and false for every other value, including null.
 */
package com.pelnonix.schoolinfocore.util;

import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

public class AppSystemFunctionUtils {

    public static boolean isOfflineFunction(AppSystemFunction appSystemFunction) {
        // Enum constants are compared by identity, so a null argument matches nothing and falls
        // through to false; Map, VideoHighlights and Conversations have cache types in
        // ContentCacheTypeHelper but are not in this list.
        if (appSystemFunction == AppSystemFunction.MySites ||
                appSystemFunction == AppSystemFunction.DistrictMySites ||
                appSystemFunction == AppSystemFunction.About ||
                appSystemFunction == AppSystemFunction.AppStoreLinks ||
                appSystemFunction == AppSystemFunction.Calendars ||
                appSystemFunction == AppSystemFunction.Contacts ||
                appSystemFunction == AppSystemFunction.Documents ||
                appSystemFunction == AppSystemFunction.Forms ||
                appSystemFunction == AppSystemFunction.StudentId ||
                appSystemFunction == AppSystemFunction.MyAssignments ||
                appSystemFunction == AppSystemFunction.Sponsors ||
                appSystemFunction == AppSystemFunction.Newsfeed ||
                appSystemFunction == AppSystemFunction.Pictures ||
                appSystemFunction == AppSystemFunction.QuickLinks ||
                appSystemFunction == AppSystemFunction.ShareApp) {
            return true;
        }

        return false;
    }

}
