/*
 * Pairs an int category id with a subscribed flag, both final; it has the same shape as
 * ContactSubscriptionChangedEvent, so only the class separates the two.
 */
package com.pelnonix.schoolinfocore.event;

public class NewsfeedCategorySubscriptionChangedEvent {
    private final int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    private final boolean subscribed;

    public NewsfeedCategorySubscriptionChangedEvent(int categoryId, boolean subscribed) {

        this.categoryId = categoryId;
        this.subscribed = subscribed;
    }
}
