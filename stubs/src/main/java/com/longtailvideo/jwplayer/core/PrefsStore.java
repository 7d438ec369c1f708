// Stand-in for JW Player SDK's preferences store.
package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {

    private PrefsStore() {
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE);
    }
}
