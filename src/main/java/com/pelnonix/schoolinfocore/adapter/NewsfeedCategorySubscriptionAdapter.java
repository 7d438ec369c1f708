/*
 * Shows a MyAlerts object's organization categories as list rows, each bound to a
 * NewsfeedCategoryListItem. setMyAlerts prepends a fixed "general news" entry with id -1 when none
 * is present, then refreshes the list. getCount, getItem and getView read from that category list.
 * updateNewsfeedCategorySubscription changes the subscribed flag of an entry in place. The context
 * field must be set before setMyAlerts, which reads a string resource through it.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.view.NewsfeedCategoryListItem;
import com.pelnonix.schoolinfocore.view.NewsfeedCategoryListItem_;

import java9.util.stream.StreamSupport;

public class NewsfeedCategorySubscriptionAdapter extends BaseAdapter
{
    protected Context context;

    protected MyAlerts myAlerts = null;

    public MyAlerts getMyAlerts() {
        return myAlerts;
    }

    /**
     * A null argument is ignored and the previous alerts stay shown. The category list passed in
     * is modified directly, so the caller's object gains the extra entry. For example, categories
     * with ids [5, 7] become [-1, 5, 7], and getCount returns 3.
     */
    public void setMyAlerts(MyAlerts myAlerts)
    {
        if (myAlerts == null)
            return;

        if (myAlerts.getOrganizationCategories() != null && !hasGeneralNewsCategory(myAlerts)) {
            NewsfeedCategorySubscription g = new NewsfeedCategorySubscription();
            g.setId(GeneralNewsId);
            // The general entry is added as subscribed and disabled, and it is placed at index 0
            // so it is always the first row.
            g.setDisabled(true);
            g.setSubscribed(true);
            g.setName(context.getString(R.string.general_news));

            myAlerts.getOrganizationCategories().add(0, g);
        }

        this.myAlerts = myAlerts;
        this.notifyDataSetChanged();
    }

    private static final int GeneralNewsId = -1;
    /**
     * Looks for the id -1 used by GeneralNewsId, which keeps repeated setMyAlerts calls on the
     * same object from inserting a second general entry.
     */
    private boolean hasGeneralNewsCategory(MyAlerts ctx) {
        if (ctx == null||ctx.getOrganizationCategories() == null)
            return false;

        for(NewsfeedCategorySubscription item : ctx.getOrganizationCategories()) {
            if (item.getId() == -1)
                return true;
        }

        return false;
    }

    @Override
    public int getCount() {
        if (myAlerts == null || myAlerts.getOrganizationCategories() == null)
            return 0;
        return myAlerts.getOrganizationCategories().size();
    }

    @Override
    public NewsfeedCategorySubscription getItem(int i) {
        return myAlerts.getOrganizationCategories().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A recycled view is cast directly, so every row this adapter produces must be a
     * NewsfeedCategoryListItem.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        NewsfeedCategoryListItem item;

        if (view != null)
            item = (NewsfeedCategoryListItem)view;
        else
            item = NewsfeedCategoryListItem_.build(context);

        item.bind(getItem(i));

        return item;
    }

    /**
     * Updates only the first entry with a matching id, and an unknown id does nothing. This method
     * does not call notifyDataSetChanged, so visible rows are not redrawn by it.
     */
    public void updateNewsfeedCategorySubscription(int id, boolean isSubscribed) {
        if (myAlerts == null  || myAlerts.getOrganizationCategories() == null)
            return;

        NewsfeedCategorySubscription nc = StreamSupport.stream(myAlerts.getOrganizationCategories()).filter(p->p.getId() == id).findFirst().orElse(null);

        if (nc == null)
            return;

        nc.setSubscribed(isSubscribed);
    }
}
