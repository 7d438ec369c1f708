/*
 * Represents one node in a tree of information pages, with a name, HTML content, an image, a flag
 * for opening links in a browser, and children of the same type. It meets the DataNode contract
 * the same way the form node does: the name is the centered cell text, the filter target and the
 * sort key.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class InfoPageDataNode extends DataNode {
    private String name;
    /**
     * Stored exactly as given. The cell binding below shows only the name and image, never this
     * content.
     */
    private String contentHtml;
    private String image;
    /**
     * Primitive boolean, so it reads false unless setOpenLinksInBrowser(true) is called.
     */
    private boolean openLinksInBrowser;
    private List<InfoPageDataNode> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isOpenLinksInBrowser() {
        return openLinksInBrowser;
    }

    public void setOpenLinksInBrowser(boolean openLinksInBrowser) {
        this.openLinksInBrowser = openLinksInBrowser;
    }

    @Override
    public List<InfoPageDataNode> getChildren() {
        return children;
    }

    public void setChildren(List<InfoPageDataNode> children) {
        this.children = children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        cell.setCenterText(name, 1);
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
