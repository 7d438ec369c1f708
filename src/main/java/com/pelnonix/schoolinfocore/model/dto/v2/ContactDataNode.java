/*
 * Tree node for a contact directory. Each node has a name, title, organisation, image, phone and
 * extension, email, webpage, social links, coordinates, and optional children of the same type. It
 * binds itself to a SiaCell, filters on name, title or organisation name, and sorts by name.
 * equals compares every contact field after the base check but ignores children; hashCode adds
 * only the name to the base hash.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;
import java.util.Objects;

public class ContactDataNode extends DataNode<ContactDataNode> {
    private String name;
    private String title;
    private String organizationName;
    private String image;
    private String phoneNumber;
    private String phoneExtension;
    private String emailAddress;
    private String webpage;
    private String facebook;
    private String twitter;
    private String linkedIn;
    private double latitude;
    private double longitude;
    private List<ContactDataNode> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getImage() {
        return image;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneExtension() {
        return phoneExtension;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getWebpage() {
        return webpage;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public List<ContactDataNode> getChildren() {
        return children;
    }

    public void setChildren(List<ContactDataNode> children) {
        this.children = children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        // A leaf with a non-empty title gets two lines, the name as header and the title as body.
        // Other nodes show the name centred. For example, a leaf named Office with title Reception
        // shows both lines, while a branch named Staff shows only Staff.
        if (isLeaf() && !StringUtils.isNullOrEmpty(title)) {
            cell.setBodyHeaderText(name, 1);
            cell.setBodyText(title);
        } else {
            cell.setCenterText(name, 1);
        }
        // Both layouts get the left image and the navigation arrow, set after the text.
        cell.setLeftImage(image);
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, name, title, organizationName);
    }

    @Override
    public String getSortProperty() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // The base class check runs first, so nodes that differ in whatever DataNode compares are
        // unequal even when their contact data is identical.
        if (!super.equals(o)) return false;
        if (!(o instanceof ContactDataNode)) return false;
        ContactDataNode that = (ContactDataNode) o;
        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, unlike ==.
        return Double.compare(latitude, that.latitude) == 0 &&
                Double.compare(longitude, that.longitude) == 0 &&
                Objects.equals(name, that.name) &&
                Objects.equals(title, that.title) &&
                Objects.equals(organizationName, that.organizationName) &&
                Objects.equals(image, that.image) &&
                Objects.equals(phoneNumber, that.phoneNumber) &&
                Objects.equals(phoneExtension, that.phoneExtension) &&
                Objects.equals(emailAddress, that.emailAddress) &&
                Objects.equals(webpage, that.webpage) &&
                Objects.equals(facebook, that.facebook) &&
                Objects.equals(twitter, that.twitter) &&
                Objects.equals(linkedIn, that.linkedIn);
    }

    @Override
    public int hashCode() {
        // Uses only the base hash and the name, both covered by equals, so equal nodes still share
        // a hash. Nodes that differ only in, say, phone number collide but stay unequal.
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
