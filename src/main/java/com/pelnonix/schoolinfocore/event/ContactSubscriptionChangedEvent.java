/*
 * Pairs an int category id with a subscribed flag; both are final, set once in the constructor and
 * read back through their getters.
 */
package com.pelnonix.schoolinfocore.event;

public class ContactSubscriptionChangedEvent {
    private final int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    private final boolean subscribed;

    public ContactSubscriptionChangedEvent(int categoryId, boolean subscribed) {

        this.categoryId = categoryId;
        this.subscribed = subscribed;
    }
}
