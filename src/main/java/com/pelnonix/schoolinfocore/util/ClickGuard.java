/*
 * Throttles repeated clicks per view by storing the time of the last accepted click, taken from
 * SystemClock.elapsedRealtime, in the view's tag keyed by the view's own id.
 */
package com.pelnonix.schoolinfocore.util;

import android.os.SystemClock;
import android.view.View;

public class ClickGuard {

    private static final int CLICK_THRESHOLD = 1000;

    public static boolean canClick(View view) {
        return canClick(view, CLICK_THRESHOLD);
    }

    // In some cases, we need to change the length of threshold.
    public static boolean canClick(View view, int closeThreshold) {

        if (view == null) {return false;}

        Object lastClickTag = view.getTag(view.getId());

        long currentTime = SystemClock.elapsedRealtime();
        if (lastClickTag == null) {
            view.setTag(view.getId(), currentTime);
            return true;
        } else {
            long saveTime = (long) lastClickTag;
            // A refused click keeps the old timestamp: accepted at 5000 ms, a click at 5600 is
            // refused, and one at 6000 passes because 1000 is not below the 1000 threshold.
            if (currentTime - saveTime < closeThreshold) {
                return false;
            } else {
                view.setTag(view.getId(), currentTime);
                return true;
            }
        }
    }

}
