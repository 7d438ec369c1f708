/*
 * Holds organization-level and per-contact newsfeed category subscriptions, and flattens both into
 * the ids of subscribed categories.
 */
package com.pelnonix.schoolinfocore.model.dto;

import java.util.ArrayList;
import java.util.List;

public class MyAlerts {

    private List<NewsfeedCategorySubscription> organizationCategories;

    private List<ContactNewsfeedCategorySubscription> contactCategories;

    public List<NewsfeedCategorySubscription> getOrganizationCategories() {
        return organizationCategories;
    }

    public void setOrganizationCategories(List<NewsfeedCategorySubscription> organizationCategories) {
        this.organizationCategories = organizationCategories;
    }

    public List<ContactNewsfeedCategorySubscription> getContactCategories() {
        return contactCategories;
    }

    public void setContactCategories(List<ContactNewsfeedCategorySubscription> contactCategories) {
        this.contactCategories = contactCategories;
    }

    /**
     * Collects organization categories first, then each contact's categories in list order. Null
     * lists and null per-contact lists are skipped. Duplicates are kept: organization [3 on, 5
     * off] plus contacts [[3 on], null] gives [3, 3]. With nothing subscribed, the result is an
     * empty list, never null.
     */
    public List<Integer> getSubscribedCategoryIds() {

        final List<Integer> categoryIds = new ArrayList<>();

        if (organizationCategories != null) {
            for (NewsfeedCategorySubscription category : organizationCategories) {
                if (category.isSubscribed()) categoryIds.add(category.getId());
            }
        }

        if (contactCategories != null) {
            for (ContactNewsfeedCategorySubscription subscriptionsForContact : contactCategories) {

                // A contact with no category list contributes nothing instead of failing.
                if (subscriptionsForContact.getCategories() == null) continue;

                for (NewsfeedCategorySubscription category : subscriptionsForContact.getCategories()) {
                    if (category.isSubscribed()) categoryIds.add(category.getId());
                }
            }
        }

        return categoryIds;
    }


}
