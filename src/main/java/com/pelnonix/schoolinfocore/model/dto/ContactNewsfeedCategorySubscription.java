/*
 * Contact with a display name, an image URL and the list of newsfeed category subscriptions. As a
 * cell model it shows the image on the left and the name in the center with a navigation arrow.
 * The filter check goes through FilterHelper against the display name only.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class ContactNewsfeedCategorySubscription implements ISiaCellModel {

    private int contactId;
    private String displayName;
    private String imageUrl;
    private List<NewsfeedCategorySubscription> categories;

    public int getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<NewsfeedCategorySubscription> getCategories() {
        return categories;
    }

    @Override
    public void bindToSIACell(SiaCell cell) {
        cell.setLeftImage(imageUrl);
        cell.setCenterText(displayName, 1);
        cell.showNavigationArrow();
    }

    /**
     * Filters only on displayName; the categories play no part.
     */
    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, displayName);
    }
}
