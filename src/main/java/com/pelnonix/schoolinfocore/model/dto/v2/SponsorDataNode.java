/*
 * Holds a sponsor in a tree of DataNode items: name, image, link, two banner URLs (one for
 * tablets) with a duration, and several display flags. In a SiaCell it shows the name, weighted by
 * the highlighted flag, with the image and an arrow. Filtering and sorting use the name only.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class SponsorDataNode extends DataNode<SponsorDataNode> {
    private String name;
    private String image;
    private String url;
    /**
     * The banner fields, duration and the supply-list and disable flags are not read by the cell
     * binding; they are only exposed through getters.
     */
    private String bannerUrl;
    private String bannerTabletUrl;
    private int duration;
    private boolean highlighted;
    private boolean openInBrowser;
    private boolean supplyListBanner;
    private boolean disableBanner;
    private List<SponsorDataNode> children;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBannerTabletUrl() {
        return bannerTabletUrl;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isOpenInBrowser() {
        return openInBrowser;
    }

    public boolean isSupplyListBanner() {
        return supplyListBanner;
    }

    public boolean isDisableBanner() {
        return disableBanner;
    }

    @Override
    public List<SponsorDataNode> getChildren() {
        return children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        // Passes 1 when highlighted and 0 otherwise, so only highlighted sponsors get the value 1
        // that LocationDataNode and QuickLinkDataNode always pass.
        cell.setCenterText(name, highlighted ? 1 : 0);
        cell.setLeftImage(image);
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, name);
    }

    @Override
    public String getSortProperty() {
        return name;
    }
}
