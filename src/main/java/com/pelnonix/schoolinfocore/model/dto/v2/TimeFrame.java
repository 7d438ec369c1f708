package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.serialization.ListWrapper;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.Collections;
import java.util.List;

import java9.util.stream.StreamSupport;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Seconds;

@SuppressWarnings("unused")
public class TimeFrame {

    private static final int OneWeekInSeconds = 60 * 60 * 24 * 7;

    private DateTime from;
    private DateTime to;
    private String days;
    private String intervalsJson;

    /**
     * Interval bounds are seconds since Sunday 00:00 UTC of the current week, inclusive at both
     * ends. A null or empty intervalsJson, or an empty list, counts as always active with no
     * countdowns.
     */
    public TimeFrameResult calculateResult() {
        if (StringUtils.isNullOrEmpty(intervalsJson)) return new TimeFrameResult(true, null, null);
        List<SecondsInterval> intervals = GsonProvider.getGson().fromJson(intervalsJson, new ListWrapper(SecondsInterval.class));
        if (intervals.size() == 0) return new TimeFrameResult(true, null, null);

        //Sort by start time in ascending order
        Collections.sort(intervals, (time1, time2) -> Integer.compare(time1.start, time2.start));
        int nowSeconds = Seconds.secondsBetween(getLastSunday(), new DateTime(DateTimeZone.UTC)).getSeconds();

        //If there is already an ongoing time frame
        SecondsInterval currentInterval = StreamSupport.stream(intervals).filter(i -> i.start <= nowSeconds && nowSeconds <= i.end).findFirst().orElse(null);
        if (currentInterval != null) return new TimeFrameResult(true, null, currentInterval.end - nowSeconds);

        //if there is an upcoming time frame itll be the first filtered item
        SecondsInterval nextInterval = StreamSupport.stream(intervals).filter(i -> nowSeconds <= i.end).findFirst().orElse(null);
        if (nextInterval != null) return new TimeFrameResult(false, nextInterval.start - nowSeconds, null);

        //if there's not upcoming time frame itll be the first time frame of next week
        SecondsInterval nextWeekInterval = intervals.get(0);
        // Example: start 3600 (Sunday 01:00) and now 600000 give 3600 + 604800 - 600000 = 8400.
        int secondsUntilNextWeekStart = nextWeekInterval.start + OneWeekInSeconds - nowSeconds;
        return new TimeFrameResult(false, secondsUntilNextWeekStart, null);

    }

    @SuppressWarnings("WeakerAccess")
    private static class SecondsInterval {
        int start;
        int end;
    }

    private DateTime getLastSunday() {
        DateTime today = new DateTime(DateTimeZone.UTC).withTimeAtStartOfDay();
        //The minus 7 and plus 7 are to get a result from 0-6. Dividing by 7 will only return 0 and thats not what we want
        int daysSinceSunday = (today.dayOfWeek().get() - 7 + 7 ) % 7;
        today = today.minusDays(daysSinceSunday);
        return today;
    }
}
