/*
 * Fills a list view with newsfeed category subscriptions for one contact and binds each row to
 * that contact's id. The adapter keeps its own copy of the categories, loadCategories replaces
 * that copy as a whole, and getView reuses row views when it can.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.view.ContactSubscriptionItemView;
import com.pelnonix.schoolinfocore.view.ContactSubscriptionItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class ContactNewsfeedCategorySubscriptionAdapter extends NewsfeedCategorySubscriptionAdapter
{
    private final List<NewsfeedCategorySubscription> categories = new ArrayList<>();
	private int contactId;

    public void setContactId(int contactId)
    {
        this.contactId = contactId;
    }

	/**
	 * Clears the list before adding, so repeated loads never duplicate rows; later changes to the
	 * caller's list do not reach the adapter.
	 */
	public void loadCategories(List<NewsfeedCategorySubscription> categories)
    {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return categories.size();
    }

    @Override
    public NewsfeedCategorySubscription getItem(int position)
    {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is just the position, so it is not tied to a category and can change after a
        // reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ContactSubscriptionItemView v;
        if (convertView != null)
        {
            // A recycled view is cast without a check, so every row in this list must be a
            // ContactSubscriptionItemView.
            v = (ContactSubscriptionItemView)convertView;
        }
        else
        {
            v = ContactSubscriptionItemView_.build(context);
        }
        // contactId is read at bind time, so setContactId must run before rows are drawn.
        v.bind(getItem(position), contactId);

        return v;
    }
}
