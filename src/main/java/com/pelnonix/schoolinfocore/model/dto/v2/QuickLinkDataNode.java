/*
 * Holds a quick link in a tree of DataNode items, with name, optional subtitle, image, target URL
 * and a browser flag. In a SiaCell it shows one or two lines of text, the image and an arrow.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class QuickLinkDataNode extends DataNode<QuickLinkDataNode> {
    private String name;
    private String subtitle;
    private String image;
    private String url;
    private boolean openInBrowser;
    private List<QuickLinkDataNode> children;

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOpenInBrowser() {
        return openInBrowser;
    }

    @Override
    public List<QuickLinkDataNode> getChildren() {
        return children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        // A null or empty subtitle puts the name alone in the center text. Otherwise the name
        // becomes the body header and the subtitle the body text.
        if (StringUtils.isNullOrEmpty(subtitle)) {
            cell.setCenterText(name, 1);
        } else {
            cell.setBodyHeaderText(name, 1);
            cell.setBodyText(subtitle);
        }
        cell.setLeftImage(image);
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Matches on either the name or the subtitle, while sorting uses the name alone.
        return FilterHelper.filter(filter, name, subtitle);
    }

    @Override
    public String getSortProperty() {
        return name;
    }
}
