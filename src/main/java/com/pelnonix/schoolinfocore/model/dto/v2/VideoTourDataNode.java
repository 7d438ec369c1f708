/*
 * One node in a tree of video tour entries. Each node holds display text, images, an optional
 * video reference (either a local file name or a player video id), a form URL, header fields, a
 * start-app-button flag and child nodes of the same type. It extends DataNode and overrides
 * getChildren, cell binding, sorting and filtering so that a list can show and navigate it. equals
 * and hashCode compare only a chosen subset of the fields.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class VideoTourDataNode extends DataNode {

    /**
     * The name serves both as the displayed title and as the sort key.
     */
    private String name;
    private String image;
    private String jwPlayerVideoId;
    private String localVideoName;
    private String formUrl;
    private String description;
    private String headerImage;
    private String headerTitle;
    private boolean startAppButton;
    /**
     * getChildren returns this list as it is, which is null if it was never set.
     */
    private List<VideoTourDataNode> children;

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

    /**
     * Id of the jwPlayer video to be displayed for this node. May be an empty string
     */
    public String getJwPlayerVideoId() {
        return jwPlayerVideoId;
    }

    public void setJwPlayerVideoId(String jwPlayerVideoId) {
        this.jwPlayerVideoId = jwPlayerVideoId;
    }

    public String getLocalVideoName() {
        return localVideoName;
    }

    public void setLocalVideoName(String localVideoName) {
        this.localVideoName = localVideoName;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    /**
     * Description for this node. May be an empty string
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public boolean isStartAppButton() {
        return startAppButton;
    }

    public void setStartAppButton(boolean startAppButton) {
        this.startAppButton = startAppButton;
    }

    @Override
    public List<VideoTourDataNode> getChildren() {
        return children;
    }

    public void setChildren(List<VideoTourDataNode> children) {
        this.children = children;
    }

    /**
     * True if either video reference is non-empty, since an empty string counts as absent. For
     * example, a null localVideoName with a player id of "" gives false.
     */
    public boolean hasVideo() {
        return !StringUtils.isNullOrEmpty(localVideoName) || !StringUtils.isNullOrEmpty(jwPlayerVideoId);
    }

    /**
     * Without a description, the name goes into the centre text. With one, the name becomes the
     * body header above the description. The image and the navigation arrow are set in both
     * branches.
     */
    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        if (StringUtils.isNullOrEmpty(description)) {
            cell.setCenterText(name, 1);
        }
        else {
            cell.setBodyHeaderText(name, 1);
            cell.setBodyText(description);
        }

        cell.setLeftImage(image);
        cell.showNavigationArrow();
    }

    /**
     * Nodes sort by name, and a null name is returned unchanged.
     */
    @Override
    public String getSortProperty() {
        return name;
    }

    /**
     * Every node matches any filter, so filtering never hides a tour entry.
     */
    @Override
    public boolean matchesFilter(String filter) {
        return true;
    }

    /**
     * Checks the DataNode state through super.equals first. It then compares name, image, both
     * video references and formUrl, with a null field equal only to null. description, the header
     * fields, startAppButton and children are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        VideoTourDataNode that = (VideoTourDataNode) o;

        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (image != null ? !image.equals(that.image) : that.image != null) {
            return false;
        }
        if (jwPlayerVideoId != null ? !jwPlayerVideoId.equals(that.jwPlayerVideoId) : that.jwPlayerVideoId != null) {
            return false;
        }
        if (localVideoName != null ? !localVideoName.equals(that.localVideoName) : that.localVideoName != null) {
            return false;
        }
        return formUrl != null ? formUrl.equals(that.formUrl) : that.formUrl == null;

    }

    /**
     * Mixes the same fields as equals, in the same order, with the multiplier 31, so equal nodes
     * hash alike. Integer overflow simply wraps around.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (jwPlayerVideoId != null ? jwPlayerVideoId.hashCode() : 0);
        result = 31 * result + (localVideoName != null ? localVideoName.hashCode() : 0);
        result = 31 * result + (formUrl != null ? formUrl.hashCode() : 0);
        return result;
    }
}
