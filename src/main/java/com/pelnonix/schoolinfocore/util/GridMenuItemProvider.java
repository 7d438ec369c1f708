package com.pelnonix.schoolinfocore.util;

import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.model.local.DrawerItemSection;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the home screen's grid menu: every item of the drawer menu's sections, in order.
 */
@EBean
public class GridMenuItemProvider {

    @Bean
    protected MenuProvider menuProvider;

    public List<DrawerItem> getMenuItems(AppSettings settings) {
        List<DrawerItem> items = new ArrayList<>();
        for (DrawerItemSection section : menuProvider.getMenuSections(settings, true)) {
            items.addAll(section.getItems());
        }
        return items;
    }
}
