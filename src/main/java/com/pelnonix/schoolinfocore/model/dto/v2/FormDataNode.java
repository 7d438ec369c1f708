/*
 * Represents one entry in a tree of forms, with a name, description header, image, form URL and
 * child entries, and fits that entry into the DataNode contract for cell display, filtering and
 * sorting. The name drives all three: it is the cell's centered text, the text the filter checks,
 * and the sort key.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class FormDataNode extends DataNode {
    private String name;
    private String descriptionHead;
    private String image;
    private String formUrl;
    /**
     * Children share this type, so the tree holds only form entries. The list stays null until
     * setChildren is called, and getChildren returns it as is.
     */
    private List<FormDataNode> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescriptionHead() {
        return descriptionHead;
    }

    public void setDescriptionHead(String descriptionHead) {
        this.descriptionHead = descriptionHead;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String url) {
        this.formUrl = url;
    }

    @Override
    public List<FormDataNode> getChildren() {
        return children;
    }

    public void setChildren(List<FormDataNode> children) {
        this.children = children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        // The left image and navigation arrow are set on every bind, whether or not this entry has
        // children.
        cell.setCenterText(name, 1);
        cell.setLeftImage(image);
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        // The name is passed to FilterHelper.filter as it stands, even when null.
        return FilterHelper.filter(filter, name);
    }

    @Override
    public String getSortProperty() {
        return name;
    }
}
