/*
 * Mutable availability window for a conversation: a days string, from and to times as Joda
 * DateTime values, and an offset in seconds from UTC. The offset can be set but has no getter
 * here.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import org.joda.time.DateTime;

public class ConversationAvailability {
    private String days;
    private DateTime from;
    private DateTime to;
    private int secondsFromUtc;

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public DateTime getFrom() {
        return from;
    }

    public void setFrom(DateTime from) {
        this.from = from;
    }

    public DateTime getTo() {
        return to;
    }

    public void setTo(DateTime to) {
        this.to = to;
    }

    public void setSecondsFromUtc(int secondsFromUtc) {
        this.secondsFromUtc = secondsFromUtc;
    }
}
