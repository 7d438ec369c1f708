package com.pelnonix.schoolinfocore.util;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Seconds;

public class DateTimeUtils {

    // Convert UTC DateTime(with zero offset) to system default timezone
    // 1) withZoneRetainFields: Substitute original zone of original DateTime object to DateTimeZone.UTC
    // and keep its date time fields after time zone switch.
    // 2) withZone: Take UTC as base zone to make a conversion.
    public static DateTime convertUTCToLocal(DateTime utcTime) {
        // The fields are read as UTC whatever zone is attached. For example, 12:00 with the
        // default zone at UTC+2 becomes 14:00.
        if (utcTime == null) {return null;}
        return new DateTime(utcTime).withZoneRetainFields(DateTimeZone.UTC).withZone(DateTimeZone.getDefault());
    }

    public static DateTime convertServerTimeToLocal(DateTime serverTime) {
        if (serverTime == null) {return null;}
        // The fields are read as America/Chicago wall time. 12:00 there is 18:00 UTC during CST.
        return new DateTime(serverTime).withZoneRetainFields(DateTimeZone.forID("America/Chicago")).withZone(DateTimeZone.getDefault());
    }

    public static DateTime convertLocalToUTC(DateTime localTime) {
        if (localTime == null) { return null;}
        return new DateTime(localTime).withZoneRetainFields(DateTimeZone.getDefault()).withZone(DateTimeZone.UTC);
    }

    /**
     * Default zone offset in seconds, negative west of UTC. For example, at UTC-5 the shifted time
     * is 15:00 local against 10:00 local, giving -18000.
     */
    public static int getSecondsFromUTC() {
        DateTime dateTime = DateTime.now();
        return Seconds.secondsBetween(dateTime.withZone(DateTimeZone.UTC).withZoneRetainFields(DateTimeZone.getDefault()).withZone(DateTimeZone.getDefault()), dateTime).getSeconds();
    }

}
