/*
 * Feeds a ListView with contacts and their newsfeed category subscriptions, and narrows the rows
 * by search text. setMyAlerts loads the contacts into two lists: items keeps every contact, while
 * filteredItems holds the rows currently shown and backs getCount, getItem and getView. The inner
 * filter scans items and returns a new list that replaces filteredItems. subscriptionChanged and
 * setAllEnabled change subscription flags on the category objects in place, and both lists hold
 * those same objects.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.pelnonix.schoolinfocore.model.dto.ContactNewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.ContactSubscriptionListItemView;
import com.pelnonix.schoolinfocore.view.ContactSubscriptionListItemView_;

import java.util.ArrayList;
import java.util.List;

public class ContactSubscriptionAdapter extends BaseAdapter implements Filterable {

    protected OrganizationManager organizationManager;

    protected Context context;

    private MyAlerts myAlerts;
    public MyAlerts getMyAlerts() {
        return this.myAlerts;
    }
    /**
     * Replaces both lists with the contacts of the given alerts, so any active search result is
     * dropped, then redraws the list.
     */
    public void setMyAlerts(MyAlerts myAlerts) {
        this.myAlerts = myAlerts;
        this.items.clear();
        this.filteredItems.clear();
        this.items.addAll(myAlerts.getContactCategories());
        this.filteredItems.addAll(myAlerts.getContactCategories());
        notifyDataSetChanged();
    }

    /**
     * Sets the flag on the first category with the given id, searching across all contacts, and
     * stops there. It does not call notifyDataSetChanged, so visible rows keep their old state
     * until the next redraw.
     */
    public void subscriptionChanged(int newsfeedCategoryId, boolean subscribe) {
        if(this.items == null) return;
        for(ContactNewsfeedCategorySubscription contact : this.items) {
            for(NewsfeedCategorySubscription category : contact.getCategories()) {
                if(category.getId() == newsfeedCategoryId) {
                    category.setSubscribed(subscribe);
                    return;
                }
            }
        }
    }

    /**
     * Sets every category of every contact to the same state and redraws, because rows display
     * these category objects directly.
     */
    public void setAllEnabled(boolean enabled) {
        if(this.items == null) return;
        for(ContactNewsfeedCategorySubscription contact : this.items) {
            for(NewsfeedCategorySubscription category : contact.getCategories()) {
                category.setSubscribed(enabled);
            }
        }
        notifyDataSetChanged();
    }

    private List<ContactNewsfeedCategorySubscription> items;
    /**
     * Rows actually shown; the filter replaces this list wholesale rather than editing it.
     */
    private List<ContactNewsfeedCategorySubscription> filteredItems;
    private ContactSubscriptionFilter filter;

    public ContactSubscriptionAdapter(){
        this.items = new ArrayList();
        this.filteredItems = new ArrayList<>();
        this.filter = new ContactSubscriptionFilter();
    }

    @Override
    public int getCount() {
        return this.filteredItems.size();
    }

    @Override
    public ContactNewsfeedCategorySubscription getItem(int position) {
        return this.filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same contact gets a different id whenever the filter changes
        // the row set.
        return position;
    }

    @Override
    public View getView(int position, View customView, ViewGroup parent) {

        ContactSubscriptionListItemView view;
        // Reuses a recycled row when one is given. New rows are built from context, which must be
        // assigned before the first getView call.
        if(customView != null) {
            view = (ContactSubscriptionListItemView)customView;
        } else {
            ContactSubscriptionListItemView newView = ContactSubscriptionListItemView_.build(this.context);
            view = newView;
        }

        view.bind(getItem(position));

        return view;
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    private class ContactSubscriptionFilter extends Filter {
        //Making the search ignore case sensitivity.
        @Override
        protected FilterResults performFiltering(CharSequence searchText) {
            // Runs on a worker thread. The search text is lowercased and trimmed, and names are
            // lowercased before the substring test, so " Math" finds "mathematics".
            searchText = searchText.toString().toLowerCase().trim();

            FilterResults results = new FilterResults();
            if(StringUtils.isNullOrEmpty(searchText.toString())) {
                results.values = items;
                results.count = items.size();
            }

            List<ContactNewsfeedCategorySubscription> filtered = new ArrayList<>();
            for(ContactNewsfeedCategorySubscription contact : items) {

                boolean match = false;
                for(NewsfeedCategorySubscription subscription : contact.getCategories()) {
                    if(subscription.getName() == null) continue;

                    if (subscription.getName().toLowerCase().contains(searchText)) {
                        match = true;
                        break;
                    }
                }

                // A contact is kept when any of its category names or its display name contains
                // the text. Null names are skipped rather than matched.
                if(match || (contact.getDisplayName() != null && contact.getDisplayName().toLowerCase().contains(searchText))) {
                    filtered.add(contact);
                }
            }
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        //Updating the ListView result after performing filter operation.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                // Runs on the UI thread. The result list is used as is rather than copied, then
                // the list redraws.
                filteredItems = (ArrayList) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
