/*
 * Holds one newsfeed slide: a file shown as an image, ticker text, a duration, and an optional
 * link or MenuItem. It is a leaf DataNode with no children and no sort key, and every filter
 * matches it.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class NewsfeedSlideDataNode extends DataNode {

    private String fileUrl;
    private String fileId;
    private String ticker;
    private int duration;
    private String linkUrl;
    private boolean openLinkExternally;
    private MenuItem menuItem;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public String getTicker() {
        return ticker;
    }

    public int getDuration() {
        return duration;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isOpenLinkExternally() {
        return openLinkExternally;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    @Override
    public List getChildren() {
        // Returns null rather than an empty list, so code that walks children must check for null.
        return null;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        // The file URL becomes the body image and the ticker the body text; no center text or
        // arrow is set.
        cell.setBodyImage(fileUrl, true, true);
        cell.setBodyText(ticker);
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Any filter string matches, so a search never hides a slide.
        return true;
    }

    @Override
    public String getSortProperty() {
        return null;
    }
}
