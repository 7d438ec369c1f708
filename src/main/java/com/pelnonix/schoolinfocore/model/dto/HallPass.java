/*
 * Hall pass record holding issuer and recipient ids, names and image URLs, timing values, a reason
 * and a notification message, and it can fill a SiaCell with them. bindToSIACell decides which
 * text goes where: the preformatted issuedAtStr becomes the header, the reason becomes the body
 * with the message below it, or the message becomes the body when there is no reason.
 * matchesFilter accepts any filter, so filtering never excludes a pass.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import org.joda.time.DateTime;

public class HallPass implements ISiaCellModel {

    @SuppressWarnings("unused") private int hallPassId;

    @SuppressWarnings("unused") private int issuedById;

    @SuppressWarnings("unused") private String issuedByName;

    @SuppressWarnings("unused") private String issuedByImageUrl;

    @SuppressWarnings("unused") private int issuedToId;

    @SuppressWarnings("unused") private String issuedToName;

    @SuppressWarnings("unused") private String issuedToImageUrl;

    /**
     * issuedAt and issuedAtStr are kept separately. Display uses only the string, so the DateTime
     * is not formatted here.
     */
    @SuppressWarnings("unused") private DateTime issuedAt;

    @SuppressWarnings("unused") private String issuedAtStr;

    @SuppressWarnings("unused") private DateTime timestamp;

    @SuppressWarnings("unused") private DateTime systemTime;

    /**
     * expiration and allowance are primitives and read 0 when never set.
     */
    @SuppressWarnings("unused") private int expiration;

    @SuppressWarnings("unused") private int allowance;

    /**
     * reasonId may be null. Display uses reasonString regardless of reasonId.
     */
    @SuppressWarnings("unused") private Integer reasonId;

    @SuppressWarnings("unused") private String reasonString;

    @SuppressWarnings("unused")  private String notificationMessage;

    public int getHallPassId() {
        return hallPassId;
    }

    public void setHallPassId(int hallPassId) {
        this.hallPassId = hallPassId;
    }

    public int getIssuedById() {
        return issuedById;
    }

    public void setIssuedById(int issuedById) {
        this.issuedById = issuedById;
    }

    public String getIssuedByName() {
        return issuedByName;
    }

    public void setIssuedByName(String issuedByName) {
        this.issuedByName = issuedByName;
    }

    public String getIssuedByImageUrl() {
        return issuedByImageUrl;
    }

    public void setIssuedByImageUrl(String issuedByImageUrl) {
        this.issuedByImageUrl = issuedByImageUrl;
    }

    public int getIssuedToId() {
        return issuedToId;
    }

    public void setIssuedToId(int issuedToId) {
        this.issuedToId = issuedToId;
    }

    public String getIssuedToName() {
        return issuedToName;
    }

    public void setIssuedToName(String issuedToName) {
        this.issuedToName = issuedToName;
    }

    public String getIssuedToImageUrl() {
        return issuedToImageUrl;
    }

    public void setIssuedToImageUrl(String issuedToImageUrl) {
        this.issuedToImageUrl = issuedToImageUrl;
    }

    public DateTime getIssuedAt() {
        return issuedAt;
    }

    public void setIssuedAt(DateTime issuedAt) {
        this.issuedAt = issuedAt;
    }

    public String getIssuedAtStr() {
        return issuedAtStr;
    }

    public void setIssuedAtStr(String issuedAtStr) {
        this.issuedAtStr = issuedAtStr;
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(DateTime timestamp) {
        this.timestamp = timestamp;
    }

    public DateTime getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(DateTime systemTime) {
        this.systemTime = systemTime;
    }

    public int getExpiration() {
        return expiration;
    }

    public void setExpiration(int expiration) {
        this.expiration = expiration;
    }

    public int getAllowance() {
        return allowance;
    }

    public void setAllowance(int allowance) {
        this.allowance = allowance;
    }

    public Integer getReasonId() {
        return reasonId;
    }

    public void setReasonId(Integer reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonString() {
        return reasonString;
    }

    public void setReasonString(String reasonString) {
        this.reasonString = reasonString;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    /**
     * Example: reason "Nurse" with message "Back soon" gives body "Nurse" and bottom "Back soon".
     * An empty reason with the same message gives body "Back soon" and leaves the bottom
     * untouched. When both are empty, only the header is set. Cell fields not set here keep
     * whatever the cell already had.
     */
    @Override
    public void bindToSIACell(SiaCell siaCell) {

        // Always set, even when issuedAtStr is null.
        siaCell.setBodyHeaderText(this.issuedAtStr);

        // isNullOrEmpty does not reject whitespace, so a reason of only spaces still takes the
        // body.
        if (StringUtils.isNullOrEmpty(this.reasonString) == false) {
            siaCell.setBodyText(this.reasonString);

            if (StringUtils.isNullOrEmpty(this.notificationMessage) == false) {
                siaCell.setBottomText(this.notificationMessage);
            }
        }
        else if (StringUtils.isNullOrEmpty(this.notificationMessage) == false) {
            siaCell.setBodyText(this.notificationMessage);
        }
    }

    /**
     * Returns true for every filterString, including null.
     */
    @Override
    public boolean matchesFilter(String filterString) {
        return true;
    }
}
