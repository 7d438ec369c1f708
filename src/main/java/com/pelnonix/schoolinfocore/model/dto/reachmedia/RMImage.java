/*
 * Holds one announcement image as an id and a path. RMAnnouncement.canShow reads only the first
 * image's path.
 */
package com.pelnonix.schoolinfocore.model.dto.reachmedia;

public class RMImage {
    private int image_id;
    private String imgpath;

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }
}
