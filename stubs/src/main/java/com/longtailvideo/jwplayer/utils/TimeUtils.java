// Stand-in for JW Player SDK's time parsing: the web player's times (seconds) to milliseconds.
package com.longtailvideo.jwplayer.utils;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static long parseTime(String seconds) {
        return Math.round(Double.parseDouble(seconds) * 1000);
    }
}
