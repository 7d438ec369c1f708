/*
 * Names each kind of cached content and pairs it with a fixed string key, which toString returns
 * and equalsName compares against.
 */
package com.pelnonix.schoolinfocore.model.local;

public enum ContentCacheType {
    CONTACTS("Contacts"),
    APP_SETTINGS("AppSettings"),
    QUICK_LINKS("QuickLinks"),
    DOCUMENTS("Documents"),
    APP_STORE_LINKS("AppStoreLinks"),
    PICTURES("Pictures"),
    FORMS("Forms"),
    NEWSFEED_SLIDES("NewsfeedHeaderSlides"),
    SPONSORS("Sponsors"),
    CALENDARS("Events"),
    LOCATIONS("Locations"),
    INFO_PAGES("InfoPages"),
    AB_DAYS("AbDays"),
    NEWS("News"),
    VIDEO_TOUR("VideoTour"),
    CONVERSATIONS("Conversations"),
    CONVERSATION_SETTINGS("ConversationSettings");

    private final String name;

    ContentCacheType(String name) {
        this.name = name;
    }

    /**
     * Case-sensitive exact match on the key, not the constant name; CALENDARS matches "Events" but
     * not "CALENDARS".
     */
    public boolean equalsName(String type) {
        return (name.equals(type));
    }

    /**
     * Returns the key rather than the constant name, so NEWSFEED_SLIDES prints as
     * "NewsfeedHeaderSlides".
     */
    @Override
    public String toString() {
        return name;
    }
}
