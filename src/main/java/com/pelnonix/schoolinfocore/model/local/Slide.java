/*
 * Holds one slide for a rotating display, built either from a newsfeed slide node or from an
 * announcement plus its settings. Both constructors fall back to DEFAULT_DURATION when no positive
 * duration is given. The announcement path fills only text, image and duration, so the link, file
 * id, rank, menu item and external flag keep Java defaults.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.dto.reachmedia.RMAnnouncement;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsfeedSlideDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.ReachSettings;
import com.pelnonix.schoolinfocore.util.Utils;

public class Slide
{
    /**
     * Used when the source duration is zero or negative, and on the announcement path also when
     * settings are null.
     */
    public static final int DEFAULT_DURATION = 8;

    private String imageUrl;

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    private String fileId;

    public String getFileId()
    {
        return fileId;
    }

    public void setFileId(String fileId)
    {
        this.fileId = fileId;
    }

    private String text;

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    private int duration;

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    private int sortRank;

    public int getSortRank()
    {
        return sortRank;
    }

    public void setSortRank(int sortRank)
    {
        this.sortRank = sortRank;
    }

    private String linkUrl;

    public String getLinkUrl()
    {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl)
    {
        this.linkUrl = linkUrl;
    }

    private boolean openExternally;

    public boolean isOpenExternally()
    {
        return openExternally;
    }

    public void setOpenExternally(boolean openExternally)
    {
        this.openExternally = openExternally;
    }

    private MenuItem menuItem;

    public MenuItem getMenuItem()
    {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem)
    {
        this.menuItem = menuItem;
    }

    public Slide(NewsfeedSlideDataNode node)
    {
        this.imageUrl = node.getFileUrl();
        this.fileId = node.getFileId();
        this.text = node.getTicker();
        // Example: a node duration of 0 or -3 gives 8, while 5 stays 5.
        this.duration = node.getDuration() <= 0 ? DEFAULT_DURATION : node.getDuration();
        this.sortRank = node.getSortRank();
        this.linkUrl = node.getLinkUrl();
        this.openExternally = node.isOpenLinkExternally();
        this.menuItem = node.getMenuItem();
    }

    /**
     * The announcement is dereferenced without a check, so a null one throws NullPointerException;
     * settings may be null.
     */
    public Slide(RMAnnouncement announcement, ReachSettings settings)
    {
        // Only the first text box is used, with its HTML removed by Utils.stripHtml; a null or
        // empty list leaves text null.
        if (announcement.getTextboxes() != null && announcement.getTextboxes().size() > 0)
        {
            this.text = Utils.stripHtml(announcement.getTextboxes().get(0).getText());
        }
        // Likewise only the first image's path is taken; otherwise imageUrl stays null.
        if (announcement.getImages() != null && announcement.getImages().size() > 0)
        {
            this.imageUrl = announcement.getImages().get(0).getImgpath();
        }
        // The null check on settings comes before its duration is read, so missing settings yield
        // DEFAULT_DURATION instead of failing.
        this.duration = settings == null || settings.getDuration() <= 0 ? DEFAULT_DURATION : settings.getDuration();
    }
}
