/*
 * Newsfeed category with id, name and subscribed and disabled flags, all settable.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class NewsfeedCategorySubscription {

    private int id;
    private String name;
    private boolean subscribed;
    private boolean disabled;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
