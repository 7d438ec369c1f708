/*
 * Represents one conversation in an organization, with its title, state flags, badge count, last
 * activity, last message, owner and participants. Most members are plain accessors, but two flags
 * use chained setters that return this. getParticipantById searches the owner before the
 * participant list. equals and hashCode compare a subset of fields that includes the nested last
 * message.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import com.pelnonix.schoolinfocore.util.DateTimeUtils;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.joda.time.DateTime;

public class ConversationModel {
    private UUID id;
    private int orgId;
    private String title;
    /**
     * Stored beside title; no method here chooses between the two.
     */
    private String fallbackTitle;
    private boolean closed;
    private boolean attended;
    private boolean muted;
    private int badgeCount;
    private DateTime lastActivityAt;
    private ConversationMessageModel lastMessage;
    private ConversationParticipantModel owner;
    private List<ConversationParticipantModel> participants;
    private boolean joinNeedsApproval;
    private int pendingJoinRequestCount;
    /**
     * These two flags are set through chained methods named isClosedDueToBlocking(boolean) and
     * isPublic(boolean) instead of setX. Tools that follow JavaBeans naming and look for setters
     * will not see them as writable.
     */
    private boolean isClosedDueToBlocking;
    private boolean isPublic;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFallbackTitle() {
        return fallbackTitle;
    }

    public void setFallbackTitle(String fallbackTitle) {
        this.fallbackTitle = fallbackTitle;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isAttended() {
        return attended;
    }

    public void setAttended(boolean attended) {
        this.attended = attended;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public DateTime getLastActivityAt() {
        return lastActivityAt;
    }

    public void setLastActivityAt(DateTime lastActivityAt) {
        this.lastActivityAt = lastActivityAt;
    }

    public ConversationMessageModel getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ConversationMessageModel lastMessage) {
        this.lastMessage = lastMessage;
    }

    public ConversationParticipantModel getOwner() {
        return owner;
    }

    public void setOwner(ConversationParticipantModel owner) {
        this.owner = owner;
    }

    public List<ConversationParticipantModel> getParticipants() {
        return participants;
    }

    public void setParticipants(List<ConversationParticipantModel> participants) {
        this.participants = participants;
    }

    public int getPendingJoinRequestCount() {
        return pendingJoinRequestCount;
    }

    public void setPendingJoinRequestCount(int pendingJoinRequestCount) {
        this.pendingJoinRequestCount = pendingJoinRequestCount;
    }

    public boolean isJoinNeedsApproval() {
        return joinNeedsApproval;
    }

    public void setJoinNeedsApproval(boolean joinNeedsApproval) {
        this.joinNeedsApproval = joinNeedsApproval;
    }

    /**
     * Sets the flag and returns this, so calls can chain, as in
     * model.isClosedDueToBlocking(true).isPublic(false).
     */
    public ConversationModel isClosedDueToBlocking(boolean isClosedDueToBlocking) {
        this.isClosedDueToBlocking = isClosedDueToBlocking;
        return this;
    }

    public boolean isClosedDueToBlocking() {
        return isClosedDueToBlocking;
    }

    public ConversationModel isPublic(boolean isPublic) {
        this.isPublic = isPublic;
        return this;
    }

    public boolean isPublic() {
        return isPublic;
    }

    /**
     * Checks the owner first, then the participants list in order, and returns the first match. If
     * the owner has userId 7 and the list also holds 7, the owner object is returned. Returns null
     * when nothing matches, or when the owner does not match and participants is null.
     */
    public ConversationParticipantModel getParticipantById(int userId) {
        if (owner != null && owner.getUserId() == userId) {
            return owner;
        }

        if (participants == null) {
            return null;
        }

        for (ConversationParticipantModel participant : participants) {
            if (participant.getUserId() == userId) {
                return participant;
            }
        }

        return null;
    }

    /**
     * Computed on each call from lastActivityAt via DateTimeUtils.convertUTCToLocal; the field is
     * not reassigned.
     */
    public DateTime getLocalLastActivityAt() { return DateTimeUtils.convertUTCToLocal(lastActivityAt); }

    /**
     * Equality rests on orgId, closed, muted, id, title, lastActivityAt and lastMessage;
     * badgeCount, attended, owner, participants and the join settings are ignored. id is
     * dereferenced directly, so it must be non-null. lastMessage is compared through
     * ConversationMessageModel.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConversationModel that = (ConversationModel) o;
        return orgId == that.orgId &&
                closed == that.closed &&
                muted == that.muted &&
                id.equals(that.id) &&
                Objects.equals(title, that.title) &&
                Objects.equals(lastActivityAt, that.lastActivityAt) &&
                Objects.equals(lastMessage, that.lastMessage);
    }

    @Override
    public int hashCode() {
        // Combines the same seven fields as equals with the 31 multiplier; like equals, it needs a
        // non-null id.
        int result = id.hashCode();
        result = 31 * result + orgId;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (closed ? 1 : 0);
        result = 31 * result + (muted ? 1 : 0);
        result = 31 * result + (lastActivityAt != null ? lastActivityAt.hashCode() : 0);
        result = 31 * result + (lastMessage != null ? lastMessage.hashCode() : 0);
        return result;
    }
}
