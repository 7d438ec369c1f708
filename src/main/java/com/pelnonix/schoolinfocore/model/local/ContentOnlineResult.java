/*
 * Carries the outcome of an online content fetch: the items, whether they are new, and a success
 * flag. The items and success flag can be replaced after construction; the new-content flag is
 * fixed once the object is built.
 */
package com.pelnonix.schoolinfocore.model.local;

import java.util.List;

public class ContentOnlineResult<T> {

    private List<T> items;
    private final boolean hasNewContent;
    private boolean success;

    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public boolean hasNewContent() {
        return hasNewContent;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public ContentOnlineResult(List<T> items, boolean hasNewContent, boolean success) {

        this.items = items;
        this.hasNewContent = hasNewContent;
        this.success = success;
    }
}
