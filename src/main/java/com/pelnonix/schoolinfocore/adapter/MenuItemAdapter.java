/*
 * ListView adapter that draws each DrawerItem as a DrawerItemView. It holds the list it is given,
 * not a copy, so later changes to that list appear on the next redraw. setItems and
 * setAllItemsUnselected do not notify the list view; the caller must refresh it.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.view.DrawerItemView;
import com.pelnonix.schoolinfocore.view.DrawerItemView_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.List;

@EBean
public class MenuItemAdapter extends BaseAdapter {

    @RootContext
    protected Context context;
    /**
     * May be null until setItems is called; getCount treats null as an empty list.
     */
    protected List<DrawerItem> items;

    public MenuItemAdapter() {
    }

    public void setItems(List<DrawerItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * Only valid for positions below getCount; with a null list this throws.
     */
    @Override
    public DrawerItem getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when items are reordered.
        return position;
    }

    /**
     * Reuses convertView when it is a DrawerItemView; otherwise a new item view is built.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItemView itemView;
        if (convertView == null) {
            itemView = DrawerItemView_.build(context);
        } else {
            // A recycled view of another type fails the cast, and a new DrawerItemView is built in
            // its place.
            try {
                itemView = (DrawerItemView) convertView;
            } catch (Exception e) {
                // Recycled view is not a DrawerItemView, build a new one
                itemView = DrawerItemView_.build(context);
            }
        }
        itemView.bind(getItem(position));
        return itemView;
    }

    /**
     * Clears the selection flag on every item; a null list is ignored.
     */
    public void setAllItemsUnselected() {
        if (items == null) {
            return;
        }
        for (DrawerItem item : items) {
            item.setSelected(false);
        }
    }
}
