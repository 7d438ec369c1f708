/*
 * Holds one announcement and decides, through canShow, whether it should be shown right now. The
 * setters store the raw strings as given. canShow parses the dates with a shared yyyy-MM-dd
 * formatter and the times with a 12-hour formatter, then checks the current weekday against
 * run_days. Any failed check or parse returns false, so true is reached only after every test
 * passes.
 */
package com.pelnonix.schoolinfocore.model.dto.reachmedia;

import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RMAnnouncement {
    private int announcement_id;
    private String announcement_name;
    private String ann_status;
    private String run_days;
    private String run_stime;
    private String run_etime;
    private String date_start;
    private String date_end;
    private List<RMImage> images;
    private List<RMText> textboxes;

    /**
     * Joda-Time formatters are immutable, so these static instances are shared by every
     * announcement.
     */
    private static DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
    /**
     * A time string that does not match this 12-hour pattern with its marker throws while parsing,
     * and canShow turns that into false.
     */
    private static DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("hh:mm aa");
    /**
     * Pattern E prints the short day name in the chosen locale, which canShow lowercases to values
     * like mon or tue.
     */
    private static DateTimeFormatter dayFormatter = DateTimeFormat.forPattern("E");


    public int getAnnouncement_id() {
        return announcement_id;
    }

    public void setAnnouncement_id(int announcement_id) {
        this.announcement_id = announcement_id;
    }

    public String getAnnouncement_name() {
        return announcement_name;
    }

    public void setAnnouncement_name(String announcement_name) {
        this.announcement_name = announcement_name;
    }

    public String getAnn_status() {
        return ann_status;
    }

    public void setAnn_status(String ann_status) {
        this.ann_status = ann_status;
    }

    public String getRun_days() {
        return run_days;
    }

    public void setRun_days(String run_days) {
        this.run_days = run_days;
    }

    public String getRun_stime() {
        return run_stime;
    }

    public void setRun_stime(String run_stime) {
        this.run_stime = run_stime;
    }

    public String getRun_etime() {
        return run_etime;
    }

    public void setRun_etime(String run_etime) {
        this.run_etime = run_etime;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDate_end() {
        return date_end;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public List<RMImage> getImages() {
        return images;
    }

    public void setImages(List<RMImage> images) {
        this.images = images;
    }

    public List<RMText> getTextboxes() {
        return textboxes;
    }

    public void setTextboxes(List<RMText> textboxes) {
        this.textboxes = textboxes;
    }

    /**
     * Returns true only when all of these hold: the first image has a path, the status is exactly
     * active (case-sensitive), all five schedule strings are filled, and now falls inside both the
     * date window and the daily time window on a listed weekday.
     */
    public boolean canShow() {
        try {
            if (images == null || images.size() == 0 || StringUtils.isNullOrEmpty(images.get(0).getImgpath()))
                return false;

            if (!"active".equals(ann_status))
                return false;

            if (StringUtils.isNullOrEmpty(date_start) || StringUtils.isNullOrEmpty(date_end) || StringUtils.isNullOrEmpty(run_days)
                    || StringUtils.isNullOrEmpty(run_stime) || StringUtils.isNullOrEmpty(run_etime))
                return false;


            DateTime dateStart = dateFormatter.parseDateTime(date_start);
            if (dateStart.isAfterNow())
                return false;
                // The end date parses to midnight, so 23:59:59 is added to keep the whole last day
                // inside the window.
                DateTime dateEnd = dateFormatter.parseDateTime(date_end).plusHours(23).plusMinutes(59).plusSeconds(59);
                if (dateEnd.isBeforeNow())
                    return false;

                String day = dayFormatter.withLocale(Locale.ENGLISH).print(DateTime.now()).toLowerCase();
                // This is a substring test. For example, run_days of Mon,Wed lowercases to
                // mon,wed, which contains mon, so the check passes on Mondays.
                if (!run_days.toLowerCase().contains(day))
                    return false;

                DateTime dt = DateTime.now();
                // The parsed time has only hours and minutes, so withDate moves it onto today's
                // date. With 08:00 AM to 03:00 PM, a call at 10:15 AM passes both time checks, and
                // one at 03:30 PM fails the end check.
                DateTime sTime = timeFormatter.parseDateTime(run_stime).withDate(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth());
                if (sTime.isAfterNow())
                    return false;

                DateTime eTime = timeFormatter.parseDateTime(run_etime).withDate(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth());
                if (eTime.isBeforeNow())
                    return false;

        } catch (Exception e) {
            // A malformed date or time string lands here and hides the announcement instead of
            // throwing to the caller.
            return false;
        }

        return true;
    }
}
