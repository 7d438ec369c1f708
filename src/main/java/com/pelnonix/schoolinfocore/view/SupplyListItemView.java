/*
 * Row of a supply list with a checkbox and the item's name. The list decides the initial checked
 * state in bind, and toggleCheck flips it and saves the new state under the item's id in the
 * preferences.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.SupplyListItem;
import com.pelnonix.schoolinfocore.service.PreferencesManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A row of a supply list: the item's name and whether the user has checked it off (kept in the preferences).
 */
@EViewGroup(R.layout.view_supply_list_item)
public class SupplyListItemView extends LinearLayout {

    @Bean
    protected PreferencesManager preferencesManager;

    @ViewById(R.id.supplyListItemCheck)
    protected CheckBox check;

    @ViewById(R.id.supplyListItemName)
    protected TextView name;

    private SupplyListItem item;

    public SupplyListItemView(Context context) {
        super(context);
    }

    /**
     * bind only shows the given state and writes nothing to the preferences; it also stores the
     * item that toggleCheck needs.
     */
    public void bind(SupplyListItem item, boolean checked) {
        this.item = item;
        name.setText(item.getName());
        check.setChecked(checked);
    }

    /**
     * Requires a prior bind, since it saves under item.getId(). An unchecked box becomes checked
     * and true is stored for that id; pressing again stores false.
     */
    public void toggleCheck() {
        boolean checked = !check.isChecked();
        check.setChecked(checked);
        preferencesManager.checkSupplyListItem(item.getId(), checked);
    }
}
