/*
 * Represents one node in a picture tree, with a name, image, download URL, file, short
 * description, taken-by credit and children of the same type. Its cell layout changes with the
 * data. The name is centered on its own, or becomes a header above the description. A credit
 * footer appears when takenBy is set. isLeaf() chooses between a body image and a left image with
 * a navigation arrow. The name is also the filter target and sort key.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class PictureDataNode extends DataNode {
    private String name;
    private String image;
    private String downloadUrl;
    private String file;
    private String shortDescription;
    private String takenBy;
    private List<PictureDataNode> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getTakenBy() {
        return takenBy;
    }

    public void setTakenBy(String takenBy) {
        this.takenBy = takenBy;
    }

    @Override
    public List<PictureDataNode> getChildren() {
        return children;
    }

    public void setChildren(List<PictureDataNode> children) {
        this.children = children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        // An empty string counts the same as null here, so a blank description keeps the
        // centered-name layout.
        boolean hasShortDescription = !StringUtils.isNullOrEmpty(shortDescription);
        if (!hasShortDescription) {
            cell.setCenterText(name, 1);
        } else {
            cell.setBodyHeaderText(name, 1);
            cell.setBodyText(shortDescription);
        }
        
        if (!StringUtils.isNullOrEmpty(takenBy)) {
            // The footer shows the localized taken_by label, then ": ", then the value. For
            // takenBy "photo club" it reads label + ": photo club".
            cell.setRightFooterText(cell.getContext().getString(R.string.taken_by) + ": " + takenBy, 2);
        }
        
        // When isLeaf() is true the image goes in the cell body; otherwise it becomes the left
        // image.
        if (isLeaf()) {
            cell.setBodyImage(this.image, true, true);
        } else {
            cell.setLeftImage(this.image);
        }

        // Repeats the isLeaf() check so that only non-leaf nodes get the navigation arrow.
        if (!isLeaf()) {
            cell.showNavigationArrow();
        }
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
