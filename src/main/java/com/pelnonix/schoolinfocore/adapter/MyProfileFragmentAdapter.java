/*
 * Pager with a profile page and, when conversations are available, a settings page. Both fragments
 * are built in the constructor and given the same profile model before the pager asks for them.
 * getCount reports a single page when hasConversations is false, which hides settings.
 */
package com.pelnonix.schoolinfocore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnonix.schoolinfocore.fragment.myprofile.MyProfileFragment;
import com.pelnonix.schoolinfocore.fragment.myprofile.MyProfileFragment_;
import com.pelnonix.schoolinfocore.fragment.myprofile.MyProfileSettingsFragment;
import com.pelnonix.schoolinfocore.fragment.myprofile.MyProfileSettingsFragment_;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;

public class MyProfileFragmentAdapter extends FragmentPagerAdapter {
    public static final int PAGE_PROFILE = 0;
    public static final int PAGE_SETTINGS = 1;

    private final MyProfileFragment profileFragment;
    private final MyProfileSettingsFragment settingsFragment;
    private final boolean hasConversations;

    public MyProfileFragmentAdapter(FragmentManager fm, UserProfileModel userProfileModel, boolean hasConversations) {
        // Only the page on screen is moved to the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.hasConversations = hasConversations;

        profileFragment = MyProfileFragment_.builder().build();
        profileFragment.setUserProfileModel(userProfileModel);

        settingsFragment = MyProfileSettingsFragment_.builder().build();
        settingsFragment.setUserProfileModel(userProfileModel);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case PAGE_PROFILE:
                return profileFragment;
            case PAGE_SETTINGS:
                return settingsFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // With false, only position 0 is ever requested, so settingsFragment is built but never
        // shown.
        return hasConversations ? 2 : 1;
    }
}
