/*
 * Carries the list of PictureDataNode items, typing ContentChangedEvent's item list to that node
 * kind.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;

import java.util.List;

public class PicturesChangedEvent extends ContentChangedEvent<PictureDataNode> {
    public PicturesChangedEvent(List<PictureDataNode> items) {
        super(items);
    }
}
