/*
 * Turns the gap between a moment and now into a phrase (getString) or a compact unit tag
 * (getShortString). The public overloads read the clock, and the package-private ones take now
 * explicitly. Both subtract millis and walk fixed thresholds from smallest to largest, so the
 * first match wins. A null moment gives an empty string.
 */
package com.pelnonix.schoolinfocore.util;

import org.joda.time.DateTime;

/**
 * How long ago a moment was, in words ("5 minutes ago") or short ("5m").
 */
public class TimeAgo {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;
    /**
     * Months and years are fixed lengths of 30 and 365 days, not calendar-aware, so 364 days reads
     * as 364/30 = 12 months ago.
     */
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    public static String getString(DateTime time) {
        return getString(time, DateTime.now());
    }

    public static String getShortString(DateTime time) {
        return getShortString(time, DateTime.now());
    }

    static String getString(DateTime time, DateTime now) {
        if (time == null) {
            return "";
        }
        long diff = now.getMillis() - time.getMillis();
        // A moment in the future gives a negative diff and lands here too, so it reads as just
        // now.
        if (diff < MINUTE) {
            return "just now";
        } else if (diff < 2 * MINUTE) {
            return "a minute ago";
        } else if (diff < HOUR) {
            return diff / MINUTE + " minutes ago";
        } else if (diff < 2 * HOUR) {
            return "an hour ago";
        } else if (diff < DAY) {
            return diff / HOUR + " hours ago";
        } else if (diff < 2 * DAY) {
            return "yesterday";
        } else if (diff < MONTH) {
            return diff / DAY + " days ago";
        } else if (diff < 2 * MONTH) {
            return "a month ago";
        } else if (diff < YEAR) {
            return diff / MONTH + " months ago";
        } else if (diff < 2 * YEAR) {
            return "a year ago";
        }
        return diff / YEAR + " years ago";
    }

    static String getShortString(DateTime time, DateTime now) {
        if (time == null) {
            return "";
        }
        long diff = now.getMillis() - time.getMillis();
        if (diff < MINUTE) {
            return "now";
        } else if (diff < HOUR) {
            return diff / MINUTE + "m";
        } else if (diff < DAY) {
            return diff / HOUR + "h";
        } else if (diff < WEEK) {
            return diff / DAY + "d";
        } else if (diff < YEAR) {
            // Weeks run until a full year, so 200 days gives 200/7 = 28w. The other units use the
            // same integer division: 90 minutes gives 1h.
            return diff / WEEK + "w";
        }
        return diff / YEAR + "y";
    }
}
