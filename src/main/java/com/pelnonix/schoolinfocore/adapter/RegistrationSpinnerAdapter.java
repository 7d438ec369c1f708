/*
 * Adapts a list of SimpleListItem values to a registration spinner, showing each item's name in
 * one shared dropdown layout. The constructor moves the placeholder entry with id -1 to the front
 * of the list. The closed spinner and the open dropdown both go through one private getView and
 * differ only in text colour and padding. The closed view uses the theme's navbar text colour with
 * 8dp padding; the dropdown rows use black with 12dp.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.SimpleListItem;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.util.DisplayUtils;

import java.util.List;

public class RegistrationSpinnerAdapter<T extends SimpleListItem> extends ArrayAdapter<T> {

    private AppThemeService appThemeService;

    public RegistrationSpinnerAdapter(Context context, List<T> items) {
        // Resource id 0 is passed because the views are inflated by hand in getView, never from a
        // resource given to the parent class.
        super(context, 0, items);

        // Reorders the caller's list in place, so the caller also sees the placeholder moved.
        sortItems(items);

        // The theme service is read again on every resting getView, so the text colour follows the
        // theme that is current at draw time.
        appThemeService = AppThemeService_.getInstance_(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // this changes the display of the spinner in its resting state
        return getView(position, convertView, parent, appThemeService.getCurrentAppTheme()
                .getNavbarTextColor().intValue(), DisplayUtils.dpToPx(8, getContext()));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // this changes the display of each option when the spinner is clicked
        return getView(position, convertView, parent, Color.BLACK, DisplayUtils.dpToPx(12,
                getContext()));
    }

    private View getView(int position, View convertView, ViewGroup parent, int textColor, int
            textPadding) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder stored in its tag, which avoids a new inflate and
        // findViewById. A fresh row gets a new holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_item_register_dropdown, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.registerDropdownItemText);

            // associate the viewHolder and convertView with each other
            convertView.setTag(viewHolder);
        } else {
            // get viewHolder from previously associated convertView
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Colour and padding are set on every call because both modes share this layout and
        // holder, and a recycled view keeps whatever settings it had before.
        viewHolder.textView.setTextColor(textColor);
        viewHolder.textView.setPadding(textPadding, textPadding, textPadding, textPadding);

        T selectedItem = getItem(position);
        if (selectedItem != null) {
            viewHolder.textView.setText(selectedItem.getName());
        }

        return convertView;
    }

    private void sortItems(List<T> items) {
        // Move the non-selectable item (id -1) to the beginning
        T notSelectable = null;
        // Only the first item with id -1 is moved, and the rest keep their order. For example, ids
        // [3, -1, 5] become [-1, 3, 5]. With no such item the list is left as it is.
        for (T item : items) {
            if (item.getId() == -1) {
                notSelectable = item;
                break;
            }
        }
        if (notSelectable != null) {
            items.remove(notSelectable);
            items.add(0, notSelectable);
        }
    }

    private static class ViewHolder {
        private TextView textView;
    }
}
