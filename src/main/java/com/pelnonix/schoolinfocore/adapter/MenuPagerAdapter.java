/*
 * Splits the grid menu's items into pages for a view pager. The adapter only counts pages, from
 * the item count and the theme's columns times rows. Each MenuPageFragment keeps just its page
 * index. When its view is created, it fetches the settings and menu items again and slices out its
 * own share. Both sides take the page size from getPageSize, so the page count and the slicing
 * agree. Tapping a cell passes the item's fields to MainActivity's navigation handler, so the page
 * must be hosted by a MainActivity.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.util.ClickGuard;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.GridMenuItemProvider_;
import com.pelnonix.schoolinfocore.view.GridMenuItemView;
import com.pelnonix.schoolinfocore.view.GridMenuItemView_;
import com.pelnonix.schoolinfocore.widget.SiaGridView;

import java.util.List;

public class MenuPagerAdapter extends FragmentPagerAdapter {
    private final int pageCount;

    public MenuPagerAdapter(FragmentManager fm, AppSettings appSettings, MainActivity mainActivity) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        int itemCount = GridMenuItemProvider_.getInstance_(mainActivity).getMenuItems(appSettings).size();
        int pageSize = getPageSize(appSettings.getAppTheme());
        // This is ceiling division. For example, 10 items in a 3-by-3 grid give a page size of 9
        // and (10 + 8) / 9 = 2 pages. With no items, the max still yields one page.
        pageCount = Math.max(1, (itemCount + pageSize - 1) / pageSize);
    }

    static int getPageSize(AppTheme theme) {
        // The floor of 1 keeps the ceiling division and slicing from dividing by zero when the
        // theme reports zero columns or rows. A 4-by-3 theme gives 12.
        return Math.max(1, theme.getGridMenuColumns() * theme.getGridMenuRows());
    }

    @Override
    public Fragment getItem(int position) {
        return MenuPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public static class MenuPageFragment extends Fragment {
        private static final String ARG_PAGE = "page";

        /**
         * The index is kept in the arguments bundle rather than a field, so it is still there when
         * the system recreates the fragment.
         */
        static MenuPageFragment newInstance(int page) {
            MenuPageFragment fragment = new MenuPageFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE, page);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final Context context = inflater.getContext();
            AppSettings appSettings = OrganizationManager_.getInstance_(context).getAppSettings();
            AppTheme theme = appSettings.getAppTheme();

            List<DrawerItem> allItems = GridMenuItemProvider_.getInstance_(context).getMenuItems(appSettings);
            int pageSize = getPageSize(theme);
            // Both ends are clamped to the list size, so a page past the end gets an empty slice
            // instead of an exception. With 10 items and a page size of 9, page 1 covers indices 9
            // up to 10, which is one item.
            int from = Math.min(allItems.size(), getArguments().getInt(ARG_PAGE) * pageSize);
            // subList returns a view over allItems, and both the grid adapter and the click
            // listener read through it.
            final List<DrawerItem> items = allItems.subList(from, Math.min(allItems.size(), from + pageSize));

            SiaGridView grid = new SiaGridView(context);
            int spacing = DisplayUtils.dpToPx(theme.getGridMenuSpacing(), context);
            // The column count gets the same floor of 1 as getPageSize.
            grid.setNumColumns(Math.max(1, theme.getGridMenuColumns()));
            grid.setVerticalSpacing(spacing);
            grid.setHorizontalSpacing(spacing);
            grid.setPadding(spacing, spacing, spacing, spacing);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public DrawerItem getItem(int position) {
                    return items.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled view is reused only when it is already a GridMenuItemView;
                    // otherwise a new cell is built.
                    GridMenuItemView itemView = convertView instanceof GridMenuItemView ? (GridMenuItemView) convertView : GridMenuItemView_.build(context);
                    itemView.bind(getItem(position), 10, 25, 10, 25);
                    return itemView;
                }
            });
            grid.setOnItemClickListener((parent, view, position, id) -> {
                // The tap is dropped whenever ClickGuard.canClick returns false for this view.
                if (!ClickGuard.canClick(view)) {
                    return;
                }
                // Position here is relative to this page's slice, not to the whole menu.
                DrawerItem drawerItem = items.get(position);
                ((MainActivity) getActivity()).onNavigationDrawerItemSelected(
                        drawerItem.getAppFunction(),
                        drawerItem.getUrl(),
                        drawerItem.getLabel(),
                        drawerItem.isOpenInBrowser(),
                        drawerItem.getItemId());
            });
            return grid;
        }
    }
}
