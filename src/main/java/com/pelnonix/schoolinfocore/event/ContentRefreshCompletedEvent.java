/*
 * Holds a raw Class object naming a content type, set by the constructor and returned by the
 * getter.
 */
package com.pelnonix.schoolinfocore.event;

public class ContentRefreshCompletedEvent {
    private final Class contentClass;

    public Class getContentClass() {
        return contentClass;
    }

    public ContentRefreshCompletedEvent(Class contentClass) {

        this.contentClass = contentClass;
    }
}
