/*
 * Represents a node in a tree of app store links, each with a name, description, image, three link
 * strings and child nodes of the same type. The node renders itself into a SiaCell, matches filter
 * queries on its name and description, and sorts by name.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import android.view.View;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class AppStoreLinkDataNode extends DataNode {
    private String name;
    private String shortDescription;
    private String image;
    private String androidUrl;
    private String appleUrl;
    private String otherUrl;
    private List<AppStoreLinkDataNode> children;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getAppleUrl() {
        return appleUrl;
    }

    public void setAppleUrl(String appleUrl) {
        this.appleUrl = appleUrl;
    }

    public String getOtherUrl() {
        return otherUrl;
    }

    public void setOtherUrl(String otherUrl) {
        this.otherUrl = otherUrl;
    }

    @Override
    public List<AppStoreLinkDataNode> getChildren() {
        // Returns the stored list as is, which may be null when never set.
        return children;
    }

    public void setChildren(List<AppStoreLinkDataNode> children) {
        this.children = children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        if(StringUtils.isNullOrEmpty(shortDescription)) {
            cell.setCenterText(name, 1);
        } else {
            cell.setBodyHeaderText(name, 1);
            cell.setBodyText(shortDescription);
        }

        // The callback hides the left image only for leaf nodes. INVISIBLE keeps the view's space
        // in the layout, so the text does not shift.
        cell.setLeftImage(image, () -> {
            if(cell != null && this.isLeaf()) {
                cell.getLeftImageView().setVisibility(View.INVISIBLE);
            }
        });

        // The navigation arrow is shown on every node, leaf or not.
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String query) {
        // Delegates to FilterHelper with the query, the name and the short description.
        return FilterHelper.filter(query, name, shortDescription);
    }

    @Override
    public String getSortProperty() {
        return name;
    }
}
