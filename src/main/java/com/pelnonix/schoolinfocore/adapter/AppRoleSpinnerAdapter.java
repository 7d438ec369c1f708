/*
 * Adapts a list of AppRole for a spinner, showing each role's name in the platform dropdown item
 * layout for both the closed view and the open list.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;

import java.util.List;

public class AppRoleSpinnerAdapter extends ArrayAdapter<AppRole> {
    private final List<AppRole> roles;

    public AppRoleSpinnerAdapter(Context context, List<AppRole> roles) {
        super(context, android.R.layout.simple_spinner_dropdown_item, roles);
        // getCount and getItem read this list directly.
        this.roles = roles;
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public AppRole getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on simple_spinner_dropdown_item being a CheckedTextView; its text is
        // then replaced with the role's name.
        CheckedTextView rv = (CheckedTextView) super.getView(position, convertView, parent);
        rv.setText(roles.get(position).getName());
        return rv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
