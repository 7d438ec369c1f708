/*
 * Represents one calendar event as a leaf node: start and end times, location, preformatted
 * interval texts, an HTML description and the name of the calendar that owns it. It gives the
 * share dialog a subject, a plain-text body and no link. It binds itself to a SiaCell, choosing
 * the full or short interval text by filter mode and showing the parent calendar's name and the
 * location when they are present. Only events that start in the future can match a filter, and the
 * node never has children.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import android.text.Html;
import android.text.Spanned;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

import org.joda.time.DateTime;

public class EventDataNode extends DataNode<EventDataNode> implements ShareDialogFactory.ICanBeShared {

    private DateTime start;
    public DateTime getStart() {
        return start;
    }
    public void setStart(DateTime start) {
        this.start = start;
    }


    private DateTime end;
    public DateTime getEnd() {
        return end;
    }
    public void setEnd(DateTime end) {
        this.end = end;
    }

    private String location;
    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }

    private boolean allDayEvent;
    public boolean isAllDayEvent() {
        return allDayEvent;
    }
    public void setAllDayEvent(boolean allDayEvent) {
        this.allDayEvent = allDayEvent;
    }

    private boolean ignoreLocation;
    public boolean isIgnoreLocation() {
        return ignoreLocation;
    }
    public void setIgnoreLocation(boolean ignoreLocation) {
        this.ignoreLocation = ignoreLocation;
    }

    /**
     * Boxed, so the coordinates can be null when none are known.
     */
    private Double locationLat;
    public Double getLocationLat() {
        return locationLat;
    }
    public void setLocationLat(Double locationLat) {
        this.locationLat = locationLat;
    }

    private Double locationLon;
    public Double getLocationLon() {
        return locationLon;
    }
    public void setLocationLon(Double locationLon) {
        this.locationLon = locationLon;
    }

    /**
     * Full interval text. It is bound in filter mode and used in the share body, while
     * shortIntervalStr is bound otherwise.
     */
    private String intervalStr;
    public String getIntervalStr() {
        return intervalStr;
    }
    public void setIntervalStr(String intervalStr) {
        this.intervalStr = intervalStr;
    }

    private String shortIntervalStr;
    public String getShortIntervalStr() {
        return shortIntervalStr;
    }
    public void setShortIntervalStr(String shortIntervalStr) {
        this.shortIntervalStr = shortIntervalStr;
    }

    private String descriptionHtml;
    public String getDescriptionHtml() {
        return descriptionHtml;
    }
    public void setDescriptionHtml(String descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    private String name;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    private String iCalUrl;
    public String getICalUrl() {
        return iCalUrl;
    }
    public void setICalUrl(String iCalUrl) {
        this.iCalUrl = iCalUrl;
    }

    private boolean openLinksInBrowser;
    public boolean isOpenLinksInBrowser() {
        return openLinksInBrowser;
    }
    public void setOpenLinksInBrowser(boolean openLinksInBrowser) {
        this.openLinksInBrowser = openLinksInBrowser;
    }

    /**
     * Filled by CalendarDataNode.setCalendarNameForEvents. When non-empty, it becomes the cell's
     * bottom text.
     */
    private String parentCalendarName;
    public String getParentCalendarName() {
        return parentCalendarName;
    }
    public void setParentCalendarName(String parentCalendarName) {
        this.parentCalendarName = parentCalendarName;
    }

    public EventDataNode() {

    }

    /**
     * Copies every event field by reference, which is harmless for Joda DateTime because it is
     * immutable. Inherited DataNode fields such as nodeId, sortRank, isLeaf and filterMode are not
     * copied and keep their defaults.
     */
    public EventDataNode(EventDataNode source) {
        this.start = source.start;
        this.end = source.end;
        this.location = source.location;
        this.allDayEvent = source.allDayEvent;
        this.ignoreLocation = source.ignoreLocation;
        this.locationLat = source.locationLat;
        this.locationLon = source.locationLon;
        this.intervalStr = source.intervalStr;
        this.shortIntervalStr = source.shortIntervalStr;
        this.descriptionHtml = source.descriptionHtml;
        this.name = source.name;
        this.iCalUrl = source.iCalUrl;
        this.openLinksInBrowser = source.openLinksInBrowser;
        this.parentCalendarName = source.parentCalendarName;
    }

    @Override
    public String getShareSubject() {
    return name;
    }

    @Override
    public String getShareBody() {
        // A null description becomes an empty string before the HTML is parsed.
        String desc = descriptionHtml != null ? descriptionHtml : "";
        // Html.fromHtml parses the markup, and toString then drops tags and styling, leaving plain
        // text.
        Spanned spanned = Html.fromHtml(desc);
        String strippedDesc = spanned.toString();
        // A null intervalStr appears as the text null, because string concatenation converts it
        // that way.
        return "SocketEvent: " + intervalStr + "\n\n" + strippedDesc;
    }

    @Override
    public String getShareLink() {
        // Sharing offers no link.
        return null;
    }

    @Override
    public int getShareDialogTitleId() {
        return R.string.Share_via_text;
    }

    /**
     * A past or undated event never matches, whatever the text. For a future event, the filter
     * string is checked against the name, the location, the raw description HTML and the interval
     * text.
     */
    @Override
    public boolean matchesFilter(String filterString) {
        return start != null && start.isAfterNow() && FilterHelper.filter(filterString,
                name, location, descriptionHtml, intervalStr);
    }

    @Override
    public String getSortProperty() {
        return name;
    }

    @Override
    public void bindToSIACellImpl(SiaCell siaCell) {
        siaCell.setHeaderText(name);

        // Both branches set the same interval text, and the calendar-name branch also fills the
        // bottom line.
        if (!StringUtils.isNullOrEmpty(parentCalendarName)){
            if (isFilterMode()) {
                siaCell.setBodyHeaderText(intervalStr);
            } else {
                siaCell.setBodyHeaderText(shortIntervalStr);
            }

            siaCell.setBottomText(parentCalendarName);
            // Shrinks the bottom line to text size 10 once it shows the calendar name.
            siaCell.getBottomTV().setTextSize(10);

        }else {
            if (isFilterMode()) {
                siaCell.setBodyHeaderText(intervalStr);
            } else {
                siaCell.setBodyHeaderText(shortIntervalStr);
            }
        }

        // The location is shown with an @ prefix. Without a location, the body is cleared and its
        // text size drops to 1, so the empty line takes almost no room.
        if (!StringUtils.isNullOrEmpty(location)){
            siaCell.setBodyText("@"+ location, 2);

            siaCell.getBodyTV().setTextSize(12);
        }else{
            siaCell.setBodyText("");
            siaCell.getBodyTV().setTextSize(1);
        }

        siaCell.showNavigationArrow();
    }

    @Override
    public List getChildren() {
        return null;
    }
}
