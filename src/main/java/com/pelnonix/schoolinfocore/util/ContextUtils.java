package com.pelnonix.schoolinfocore.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtils {

    /**
     * True when the context is missing or belongs to an activity that is finishing or destroyed
     * (e.g. Glide must not start a load for it).
     */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                Activity activity = (Activity) current;
                return activity.isFinishing() || activity.isDestroyed();
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                break;
            }
            current = base;
        }
        return false;
    }
}
