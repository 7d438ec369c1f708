/*
 * Holds the slide list passed in, by reference rather than a copy, and returns that same list from
 * getItems.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.NewsfeedSlideDataNode;

import java.util.List;

public class NewsfeedSlidesChangedEvent {
    private final List<NewsfeedSlideDataNode> items;

    public List<NewsfeedSlideDataNode> getItems() {
        return items;
    }

    public NewsfeedSlidesChangedEvent(List<NewsfeedSlideDataNode> items) {

        this.items = items;
    }
}
