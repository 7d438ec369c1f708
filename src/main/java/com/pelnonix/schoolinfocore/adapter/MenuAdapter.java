/*
 * Sectioned list adapter for the navigation menu. Its sections and items come from MenuProvider
 * for the given app settings.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.local.DrawerItemSection;
import com.pelnonix.schoolinfocore.util.MenuProvider;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.List;

@EBean
public class MenuAdapter extends SeparatedListAdapter {

    /**
     * Injected by the generated subclass before afterInject runs.
     */
    @Bean
    protected MenuProvider menuProvider;

    public MenuAdapter() {
    }

    /**
     * Adds one section per DrawerItemSection, in the provider's order. Each section gets its own
     * MenuItemAdapter created with this adapter's context and placed under the section's title.
     */
    public void setupMenu(AppSettings settings) {
        List<DrawerItemSection> sections = menuProvider.getMenuSections(settings, true);
        for (DrawerItemSection section : sections) {
            MenuItemAdapter adapter = MenuItemAdapter_.getInstance_(context);
            adapter.setItems(section.getItems());
            addSection(section.getTitle(), adapter);
        }
    }

}
