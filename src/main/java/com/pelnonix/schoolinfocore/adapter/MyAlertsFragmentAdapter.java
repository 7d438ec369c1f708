/*
 * Backs a two-tab pager, with school alerts at index 0 and contact alerts at index 1. Both
 * fragments are built once in the constructor, and getItem hands back those same instances every
 * time. Tab titles come from string resources.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.fragment.MyAlertsFragment;
import com.pelnonix.schoolinfocore.fragment.MyAlertsFragment_;
import com.pelnonix.schoolinfocore.fragment.MyContactAlertsFragment;
import com.pelnonix.schoolinfocore.fragment.MyContactAlertsFragment_;

public class MyAlertsFragmentAdapter extends FragmentPagerAdapter {
    public static final int PAGE_SCHOOL = 0;
    public static final int PAGE_CONTACTS = 1;

    private final Context context;
    private final MyAlertsFragment alertsFragment;
    private final MyContactAlertsFragment contactAlertsFragment;

    public MyAlertsFragmentAdapter(Context context, FragmentManager fm) {
        // With this behavior, pages learn about their visibility through setUserVisibleHint rather
        // than through lifecycle state.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.context = context;

        alertsFragment = MyAlertsFragment_.builder().build();
        contactAlertsFragment = MyContactAlertsFragment_.builder().build();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case PAGE_SCHOOL:
                return alertsFragment;
            case PAGE_CONTACTS:
                return contactAlertsFragment;
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than PAGE_SCHOOL gets the contacts title.
        return context.getString(position == PAGE_SCHOOL ? R.string.school : R.string.my_alerts_contacts_tab);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
