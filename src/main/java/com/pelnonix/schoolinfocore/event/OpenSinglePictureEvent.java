/*
 * Holds one PictureDataNode reference, assigned once in the constructor and returned as is by
 * getPicture.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;

public class OpenSinglePictureEvent {
    private final PictureDataNode picture;

    public PictureDataNode getPicture() {
        return picture;
    }

    public OpenSinglePictureEvent(PictureDataNode picture) {
        this.picture = picture;
    }
}
