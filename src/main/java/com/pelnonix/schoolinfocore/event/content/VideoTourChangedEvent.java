/*
 * Carries the list of VideoTourDataNode items, typing ContentChangedEvent's item list to that node
 * kind.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;

import java.util.List;

public class VideoTourChangedEvent extends ContentChangedEvent<VideoTourDataNode> {
    public VideoTourChangedEvent(List<VideoTourDataNode> items) {
        super(items);
    }
}
