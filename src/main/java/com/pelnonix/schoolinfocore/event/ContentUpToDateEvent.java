/*
 * Holds a raw Class naming a content type, set once and returned by the getter.
 */
package com.pelnonix.schoolinfocore.event;

public class ContentUpToDateEvent {
    private final Class contentClass;

    public Class getContentClass() {
        return contentClass;
    }

    public ContentUpToDateEvent(Class contentClass) {

        this.contentClass = contentClass;
    }
}
