/*
 * Per-conversation settings: a hidden flag, an opt-out for unread-message emails, and an
 * availability window. The two flags have fluent setters that return this so they can be chained,
 * for example new ConversationSettings().isHidden(true).turnOffUnreadMessagesEmail(false).
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

public class ConversationSettings {
    private boolean isHidden;
    private boolean turnOffUnreadMessagesEmail;
    private ConversationAvailability availability;

    public ConversationAvailability getAvailability() {
        return availability;
    }

    public void setAvailability(ConversationAvailability availability) {
        this.availability = availability;
    }

    /**
     * Overloaded with the no-argument getter of the same name; passing a boolean selects this
     * setter.
     */
    public ConversationSettings isHidden(boolean isHidden) {
        this.isHidden = isHidden;
        return this;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public ConversationSettings turnOffUnreadMessagesEmail(boolean turnOffUnreadMessagesEmail) {
        this.turnOffUnreadMessagesEmail = turnOffUnreadMessagesEmail;
        return this;
    }

    public boolean turnOffUnreadMessagesEmail() {
        return turnOffUnreadMessagesEmail;
    }
}
