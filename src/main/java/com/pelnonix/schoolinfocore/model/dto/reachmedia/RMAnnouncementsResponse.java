/*
 * Holds a response made of a server time string, a status string and the list of RMAnnouncement
 * entries. Nothing here filters the list; callers decide visibility per entry with canShow.
 */
package com.pelnonix.schoolinfocore.model.dto.reachmedia;

import java.util.List;

public class RMAnnouncementsResponse {
    private String servertime;
    private String status;
    /**
     * Stays null unless set, so callers must check it before iterating.
     */
    private List<RMAnnouncement> announcements;

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<RMAnnouncement> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(List<RMAnnouncement> announcements) {
        this.announcements = announcements;
    }
}
