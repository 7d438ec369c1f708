/*
 * One conversation participant that can appear in filtered lists. It holds the user's id, names,
 * initials, image reference, role id and name, and last login time, plus an unavailable flag and a
 * selected flag. Filtering passes the full name and the user name to FilterHelper. Equality and
 * hashing use only userId, userName, fullName, imageLinkOrFileGuid and unavailable, so first name,
 * initials, role, last login and selection never affect whether two participants are equal.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import com.pelnonix.schoolinfocore.model.IFilterableModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;

import java.util.Objects;

import org.joda.time.DateTime;

public class ConversationParticipantModel implements IFilterableModel {
    private int userId;
    private String userName;
    private String firstName;
    private String fullName;
    private String initials;
    private String imageLinkOrFileGuid;
    private int roleId;
    private String role;
    private DateTime lastLoginDate;
    private boolean unavailable;
    /**
     * The only mutable UI state in this class. It is left out of equals and hashCode, so toggling
     * it does not change how the instance hashes inside a set or a map key.
     */
    private boolean selected;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getInitials() {
        return initials;
    }

    public String getImageLinkOrFileGuid() {
        return imageLinkOrFileGuid;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getRole() {
        return role;
    }

    public DateTime getLastLoginDate() {
        return lastLoginDate;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, fullName, userName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConversationParticipantModel that = (ConversationParticipantModel) o;
        return userId == that.userId &&
                unavailable == that.unavailable &&
                Objects.equals(userName, that.userName) &&
                Objects.equals(fullName, that.fullName) &&
                Objects.equals(imageLinkOrFileGuid, that.imageLinkOrFileGuid);
    }

    @Override
    public int hashCode() {
        // Starts from the raw userId and mixes in the same five fields that equals compares, so
        // equal participants always share a hash code. A null string contributes 0.
        int result = userId;
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (fullName != null ? fullName.hashCode() : 0);
        result = 31 * result + (imageLinkOrFileGuid != null ? imageLinkOrFileGuid.hashCode() : 0);
        result = 31 * result + (unavailable ? 1 : 0);
        return result;
    }
}
