/*
 * Stores a user-entered assignment as an ORMLite table row linked to a class, and presents it both
 * in a list cell and as shareable text. The due date is kept as a hyphen-separated year-month-day
 * string; getDate turns it into a DateTime and formattedDate into month/day/year text.
 * bindToSIACell has to run before sharing, because it is the step that loads shareInfo and
 * shareLink from the organization's app settings into these unpersisted fields.
 */
package com.pelnonix.schoolinfocore.model.local;

import androidx.core.content.ContextCompat;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.SiaCell;

import org.joda.time.DateTime;

@DatabaseTable
public class MyAssignment implements ISiaCellModel, ShareDialogFactory.ICanBeShared {

    /**
     * ORMLite assigns the id on insert; an unsaved instance keeps 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    @DatabaseField
    private String name;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    @DatabaseField
    private String notes;
    public String getNotes() {
        return notes;
    }
    public void setNotes(String notes) {
        this.notes = notes;
    }

    @DatabaseField
    private MyAssignmentType type;
    public MyAssignmentType getType() {
        return type;
    }
    public void setType(MyAssignmentType type) {
        this.type = type;
    }

    /**
     * Stored as the class's id; foreignAutoRefresh makes ORMLite load the full class when this row
     * is read, so getClassName has data in bindToSIACell.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh= true)
    private MyClass myClass;
    public MyClass getMyClass() {
        return myClass;
    }
    public void setMyClass(MyClass myClass) {
        this.myClass = myClass;
    }

    /**
     * Expected as year, month and day separated by hyphens, with one- or two-digit month and day;
     * getDate and formattedDate both split on "-" and read exactly three parts.
     */
    @DatabaseField
    private String dateStr;
    public String getDateStr() {
        return dateStr;
    }
    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    @DatabaseField
    private int orgId;

    public int getOrgId() { return orgId; }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    /**
     * Parses each part as an int and builds midnight of that day in the default time zone; fewer
     * than three parts throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    public DateTime getDate() {

        String[] dates = getDateStr().split("-");

        int year = Integer.valueOf(dates[0]);
        int month = Integer.valueOf(dates[1]);
        int day = Integer.valueOf(dates[2]);
        DateTime dateTime = new DateTime(year, month, day, 0, 0);

        return dateTime;
    }

    /**
     * Reorders the parts to month/day/year and pads a single-digit month or day with a leading
     * zero, e.g. month 5 and day 9 become "05/09"; the year is used as stored.
     */
    private String formattedDate(){

        String[] dateParts = dateStr.split("-");

        String year = dateParts[0];
        String month = dateParts[1];

        if(month.length() == 1)
            month = "0" + month;

        String day = dateParts[2];

        if(day.length() == 1)
            day = "0" + day;

        String dateString = String.format("%s/%s/%s", month, day, year);

        return dateString;
    }

    public enum MyAssignmentType {

        HOMEWORK,
        PROJECT,
        TEST,
        OTHER
    }

    public MyAssignment() {
    }

    /**
     * Not persisted, having no DatabaseField; bindToSIACell fills it from app settings and
     * getShareBody appends it.
     */
    private String shareInfo;
    public String getShareInfo() {
        return shareInfo;
    }
    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Not persisted; bindToSIACell fills it, and getShareLink returns null until the first bind.
     */
    private String shareLink;
    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    @Override
    public void bindToSIACell(SiaCell cell) {

        String date = formattedDate();

        // Share text and link are reloaded from the current organization's settings on every bind,
        // so a bound assignment shares with the latest settings.
        OrganizationManager om = OrganizationManager_.getInstance_(cell.getContext());
        this.shareInfo = om.getAppSettings().getAboutInfo().getAssignmentShareInfo();
        this.shareLink = om.getAppSettings().getAboutInfo().getMarketingUrl();
        cell.setHeaderText(name, 1);
        cell.setBodyText(date);

        if(myClass != null) {
            cell.setBottomText(myClass.getClassName(), 2);
        }

        // Picks the left icon by assignment type; a null type makes the switch throw
        // NullPointerException.
        switch (type) {

            case HOMEWORK:
                cell.getLeftImageView().setImageDrawable(ContextCompat.getDrawable(cell.getContext(), R.drawable.myassignments_homework_128));
                break;

            case PROJECT:
                cell.getLeftImageView().setImageDrawable(ContextCompat.getDrawable(cell.getContext(), R.drawable.myassignments_project_128));
                break;

            case TEST:
                cell.getLeftImageView().setImageDrawable(ContextCompat.getDrawable(cell.getContext(), R.drawable.myassignments_test_128));
                break;

            case OTHER:
                cell.getLeftImageView().setImageDrawable(ContextCompat.getDrawable(cell.getContext(), R.drawable.myassignments_other_128));
                break;
        }

        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String s) {
        return true;
    }

    @Override
    public String getShareBody() {
        return String.format("Here is your assignment information:\n\nAssignment Name: %s\nDue: %s\nNotes: %s\n\n%s",
                name, formattedDate(), notes, shareInfo);
    }

    @Override
    public String getShareLink() {
        return this.shareLink;
    }

    @Override
    public int getShareDialogTitleId() {
        return R.string.Share_this_assignment;
    }

    @Override
    public String getShareSubject() {
        return "Here is your Assignment";
    }
}
