package com.pelnonix.schoolinfocore.util;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuSection;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.model.local.DrawerItemSection;
import com.pelnonix.schoolinfocore.service.PreferencesManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer menu of an organization: its app settings' menu sections turned into drawer items.
 */
@EBean
public class MenuProvider {

    @RootContext
    protected Context context;

    @Bean
    protected PreferencesManager preferencesManager;

    /**
     * @param hideRestricted leave out items meant for some roles or target lists only, unless the user is signed in
     */
    public List<DrawerItemSection> getMenuSections(AppSettings settings, boolean hideRestricted) {
        List<DrawerItemSection> sections = new ArrayList<>();
        if (settings == null || settings.getMenuSections() == null) {
            return sections;
        }
        // Sign-in is read once per call, so every item is judged against the same state.
        boolean signedIn = preferencesManager.hasAuthData();
        for (MenuSection menuSection : settings.getMenuSections()) {
            List<DrawerItem> items = new ArrayList<>();
            if (menuSection.getMenuItems() != null) {
                for (MenuItem menuItem : menuSection.getMenuItems()) {
                    // Restricted items stay when hideRestricted is false or the user is signed in.
                    if (hideRestricted && !signedIn && menuItem.isRestricted()) {
                        continue;
                    }
                    items.add(toDrawerItem(context, menuItem));
                }
            }
            // A section whose items were all filtered out, or that had none, is left out entirely
            // instead of showing an empty title.
            if (items.isEmpty()) {
                continue;
            }
            DrawerItemSection section = new DrawerItemSection();
            section.setTitle(menuSection.getName());
            section.setItems(items);
            sections.add(section);
        }
        return sections;
    }

    /**
     * A drawer item for the menu item; a bundled icon ("nav_..." / "bb_..." or marked local) becomes a drawable id,
     * any other icon a remote one.
     */
    public static DrawerItem toDrawerItem(Context context, MenuItem menuItem) {
        DrawerItem item = new DrawerItem();
        item.setLabel(menuItem.getName());
        item.setAppFunction(menuItem.getSystemFunction());
        item.setUrl(menuItem.getLinkUrl());
        item.setOpenInBrowser(menuItem.isOpenInExternalBrowser());
        item.setItemId(menuItem.getItemId());

        String icon = menuItem.getIcon();
        if (!StringUtils.isNullOrEmpty(icon)) {
            // A marked local icon is looked up as a drawable even without the "nav_" / "bb_"
            // prefix.
            if (menuItem.isLocalIcon() || icon.startsWith("nav_") || icon.startsWith("bb_")) {
                int resId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                // An unknown drawable name leaves the item with no icon at all. The name is not
                // tried as a url.
                if (resId != 0) {
                    item.setIconId(resId);
                }
            } else {
                item.setIconUrl(icon);
            }
        }
        return item;
    }
}
