/*
 * Holds one node of a calendar tree. A non-leaf node groups child calendars and a leaf node
 * carries a list of events. Day queries build a Joda interval covering the whole day of the given
 * time and keep the events whose start-to-end span overlaps it. canShow and
 * setCalendarNameForEvents walk the tree recursively and pick leaf or branch behaviour from the
 * inherited isLeaf flag, not from which list is set. When bound to a cell, the node shows its
 * nearest future event, and it formats all-day events with a date pattern read once and kept in a
 * static field shared by all instances.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import android.content.Context;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class CalendarDataNode extends DataNode<CalendarDataNode> {

    private String name;

    private String image;

    private String alternateWeb;

    private String iCalUrl;

    /**
     * Days a leaf stays visible after its last event ends. Zero or a negative value adds no extra
     * days in canShow.
     */
    private int pastEventVisibilityDays;

    /**
     * Child calendars. canShow and setCalendarNameForEvents read this only when isLeaf is false.
     */
    private List<CalendarDataNode> children;

    /**
     * Events. canShow and setCalendarNameForEvents read this only when isLeaf is true, but the day
     * queries and getNextEvent read it whatever the flag says.
     */
    private List<EventDataNode> events;

    private boolean allEventsCalendar;

    private boolean openLinksInBrowser;

    /**
     * If non-null, getNextEvent returns this without searching.
     */
    private EventDataNode nextEvent;

    /**
     * Date pattern for all-day events. It is resolved on the first call to allDayEventFormat and
     * then reused by every instance, so a later change in settings is not picked up.
     */
    private static String dateFormat;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    public String getAlternateWeb() { return alternateWeb; }
    public void setAlternateWeb(String alternateWeb) { this.alternateWeb = alternateWeb; }

    public String getICalUrl() {
        return iCalUrl;
    }
    public void setICalUrl(String iCalUrl) { this.iCalUrl = iCalUrl; }

    public int getPastEventVisibilityDays() {
        return pastEventVisibilityDays;
    }
    public void setPastEventVisibilityDays(int pastEventVisibilityDays) {
        this.pastEventVisibilityDays = pastEventVisibilityDays;
    }

    @Override
    public List<CalendarDataNode> getChildren() { return children; }
    public void setChildren(List<CalendarDataNode> children) { this.children = children; }

    public List<EventDataNode> getEvents() { return events; }
    public void setEvents(List<EventDataNode> events) { this.events = events; }

    public boolean isAllEventsCalendar() { return allEventsCalendar; }
    public void setAllEventsCalendar(boolean allEventsCalendar) {
        this.allEventsCalendar = allEventsCalendar;
    }

    public boolean isOpenLinksInBrowser() { return openLinksInBrowser; }
    public void setOpenLinksInBrowser(boolean openLinksInBrowser) {
        this.openLinksInBrowser = openLinksInBrowser;
    }

    /**
     * Returns true as soon as one event overlaps the calendar day of dt, using dt's own time zone.
     * The test matches getEventsAt, but this method stops at the first hit.
     */
    public boolean hasEventsAt(DateTime dt){
        DateTime dayStart = dt.withTimeAtStartOfDay();
        // The day runs from midnight to 23:59:59.999, and a Joda interval excludes its end
        // instant.
        DateTime dayEnd = dt.withTime(23, 59, 59, 999);
        Interval day = new Interval(dayStart, dayEnd);

        if (events == null){
            return false;
        }

        for (EventDataNode etdn : events) {

            // An event with no start can't be placed on a day, so it is skipped.
            if (etdn.getStart() == null){
                continue;
            }

            // An event with no end becomes a zero-length interval at its start. An end earlier
            // than the start makes the Interval constructor throw.
            DateTime end = etdn.getEnd()!= null ? etdn.getEnd() : etdn.getStart();
            Interval event = new Interval(etdn.getStart(), end);
            if (day.overlaps(event)){
                return true;
            }

        }

        return false;
    }

    /**
     * Collects, in list order, every event whose span overlaps dt's day. It never returns null and
     * gives an empty list when there are no events. For example, an event from 22:00 one evening
     * to 02:00 the next morning is returned for both days.
     */
    public List<EventDataNode> getEventsAt(DateTime dt){

        List<EventDataNode> calendarEvents = new ArrayList<>();
        DateTime dayStart = dt.withTimeAtStartOfDay();
        DateTime dayEnd = dt.withTime(23, 59, 59, 999);
        Interval day = new Interval(dayStart, dayEnd);

        if (events == null){
            return calendarEvents;
        }

        for (EventDataNode etdn : events) {
            if (etdn.getStart() == null){
                continue;
            }

            DateTime end = etdn.getEnd()!= null ? etdn.getEnd() : etdn.getStart();
            Interval event = new Interval(etdn.getStart(), end);
            if (day.overlaps(event)){
                calendarEvents.add(etdn);
            }

        }

        return calendarEvents;

    }

    /**
     * Finds the event with the earliest start still after now by a linear scan, ignoring events
     * with no start, and returns null if there is none. With starts at now+2h, now+1h and now-1h
     * it returns the now+1h event. Because isBefore is strict, the first of two equal starts in
     * the list wins.
     */
    public EventDataNode getNextEvent(){

        if (nextEvent != null){
            return nextEvent;
        }
        EventDataNode nextEvent = null;

        if (events != null && events.size() > 0){
            DateTime dt = null;
            for (EventDataNode event : events) {

                if (event.getStart() == null){
                    continue;
                }

                if (event.getStart().isAfterNow() && (dt == null || event.getStart().isBefore(dt))){
                    nextEvent = event;
                    dt = event.getStart();
                }
            }
        }

        return nextEvent;
    }

    /**
     * A leaf shows if it has an alternate web address, or if any event's end (its start when it
     * has no end), moved to 23:59 of that day and pushed forward by pastEventVisibilityDays, is
     * still in the future. A branch shows if any child does. Example: an event ending at 14:00 on
     * day D with 3 visibility days keeps the leaf visible until 23:59 on day D+3.
     */
    public boolean canShow(){
        if (isLeaf()){
            if (!StringUtils.isNullOrEmpty(alternateWeb)){
                return true;
            }else {
                if (events != null && events.size() > 0){
                    for (EventDataNode event : events) {
                        DateTime dt = event.getEnd() != null ? event.getEnd() : event.getStart();
                        if (dt == null){
                            continue;
                        }
                        // Only the hour and minute are set to their maximum, so the seconds and
                        // milliseconds keep the event's own values.
                        dt = dt.hourOfDay().withMaximumValue().minuteOfHour().withMaximumValue();
                        if (pastEventVisibilityDays > 0) {
                            dt = dt.plusDays(pastEventVisibilityDays);
                        }
                        if (dt.isAfterNow()){
                            return true;
                        }
                    }
                }
            }
        }else {
            // A branch whose children list is null or empty is hidden.
            if (children != null){
                for (CalendarDataNode child : children){
                    if (child.canShow()){
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Copies this calendar's name into the parentCalendarName of each of its events, recursing
     * into the children of a branch. Event cells use that name as their bottom text, so this must
     * run before they are bound. A branch's own events list is left unchanged.
     */
    public void setCalendarNameForEvents(){
        if (isLeaf()){
            if (events != null && events.size() > 0){
                for (EventDataNode event : events) {
                    event.setParentCalendarName(name);
                }
            }
        }else{
            if (children != null){
                for (CalendarDataNode calendar : children){
                    calendar.setCalendarNameForEvents();
                }
            }
        }
    }

    @Override
    public void bindToSIACellImpl(SiaCell siaCell) {

        // With a future event, the cell gets the name as its header, a next-event line and the
        // event's time. Without one, only the centred name is shown. The image and the navigation
        // arrow are set in both cases.
        EventDataNode nextEvent = getNextEvent();

        if (nextEvent != null){
            siaCell.setBodyHeaderText(name, 1);
            siaCell.setBodyText(String.format("%s: %s", siaCell.getContext().getString(R.string.next_event),
                    nextEvent.getName()));
            // An all-day event shows only its start date, and any other event shows its
            // preformatted interval text.
            if (nextEvent.isAllDayEvent()) {
                siaCell.setBottomText(allDayEventFormat(nextEvent.getStart(), siaCell.getContext()));
            } else {
                siaCell.setBottomText(nextEvent.getIntervalStr());
            }
        }else{
            siaCell.setCenterText(name, 1);
        }

        siaCell.setLeftImage(image);

        siaCell.showNavigationArrow();
    }

    /**
     * On the first call, reads the pattern from OrganizationManager settings and falls back to
     * MM/dd/yyyy when the settings or their format are null. A null date gives an empty string.
     * With the fallback, a date prints as two-digit month, two-digit day and four-digit year,
     * separated by slashes.
     */
    private static String allDayEventFormat(DateTime dt, Context context){
        if (dateFormat == null) {
            OrganizationManager organizationManager = OrganizationManager_.getInstance_(context);
            if (organizationManager.getAppSettings() != null) {
                dateFormat = organizationManager.getAppSettings().getDateFormat();
            }
            if (dateFormat == null) {
                dateFormat = "MM/dd/yyyy";
            }
        }

        return dt != null ? dt.toString(dateFormat) : "";
    }

    @Override
    public boolean matchesFilter(String filterString) {
        // Only the calendar name is tested, so the contents of its events never make the calendar
        // match.
        return FilterHelper.filter(filterString, name);
    }

    @Override
    public String getSortProperty() {
        return name;
    }

}
