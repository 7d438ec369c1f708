/*
 * Colours the icon and title of each TabHost tab from the app theme. Colours are only applied when
 * this runs, so after the current tab changes they stay stale until it is called again.
 */
package com.pelnonix.schoolinfocore.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;

public class TabUtils {

    /**
     * Tints each tab's icon and title: the current tab with the bottom bar tint color, the others with the inactive one.
     */
    public static void setTabColors(TabHost tabHost, AppTheme theme) {
        TabWidget tabWidget = tabHost.getTabWidget();
        int current = tabHost.getCurrentTab();
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            View tab = tabWidget.getChildTabViewAt(i);
            // If the theme has no colour for this state, the tab is left as it is.
            Integer color = i == current ? theme.getBottomBarTintColor() : theme.getBottomBarInactiveTintColor();
            if (tab == null || color == null) {
                continue;
            }
            // Parts are found by the platform ids icon and title; a tab view without one of them
            // just leaves that part uncoloured.
            ImageView icon = tab.findViewById(android.R.id.icon);
            if (icon != null && icon.getDrawable() != null) {
                ImageUtils.setColorFilter(icon.getDrawable(), color);
            }
            TextView title = tab.findViewById(android.R.id.title);
            if (title != null) {
                title.setTextColor(color);
            }
        }
    }
}
