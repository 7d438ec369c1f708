/*
 * BaseAdapter for a grid menu of DrawerItem entries, whose list gridMenuItemProvider builds from
 * the given AppSettings. Each cell is a GridMenuItemView that is recycled when possible and bound
 * with the same fixed values.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.GridMenuItemProvider;
import com.pelnonix.schoolinfocore.view.GridMenuItemView;
import com.pelnonix.schoolinfocore.view.GridMenuItemView_;

import java.util.ArrayList;
import java.util.List;

public class VerticalGridMenuAdapter extends BaseAdapter {
    protected Context context;
    protected OrganizationManager organizationManager;
    protected GridMenuItemProvider gridMenuItemProvider;

    /**
     * Starts empty, so getCount is zero until setup is called.
     */
    private List<DrawerItem> menuItems = new ArrayList<>();

    public VerticalGridMenuAdapter() {
    }

    public void setup(AppSettings data) {
        // Replaces the whole list with the provider's result and sends no change notification.
        menuItems = gridMenuItemProvider.getMenuItems(data);
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public DrawerItem getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridMenuItemView menuItemView;

        if (convertView == null) {
            menuItemView = GridMenuItemView_.build(context);
        } else {
            // A recycled view of another class makes the cast throw ClassCastException, and the
            // catch then builds a new view instead of failing.
            try {
                menuItemView = (GridMenuItemView)convertView;
            }
            catch (Exception e) {
                menuItemView = GridMenuItemView_.build(context);
            }
        }

        // Every cell gets the same four values, passed unchanged to bind.
        menuItemView.bind(getItem(position), 10, 25, 10, 25);

        return menuItemView;
    }
}
