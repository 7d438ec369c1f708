/*
 * Pager adapter for the three login screens: main login, registration and password change. Each
 * fragment is built once when the adapter is created and returned again on every request.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the page on screen is resumed, while the other
 * pages are held at the started state.
 */
package com.pelnonix.schoolinfocore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnonix.schoolinfocore.fragment.login.ChangePasswordFragment;
import com.pelnonix.schoolinfocore.fragment.login.ChangePasswordFragment_;
import com.pelnonix.schoolinfocore.fragment.login.LoginMainFragment;
import com.pelnonix.schoolinfocore.fragment.login.LoginMainFragment_;
import com.pelnonix.schoolinfocore.fragment.login.RegisterFragment;
import com.pelnonix.schoolinfocore.fragment.login.RegisterFragment_;

public class LoginFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Must equal the number of pages handled in getItem; the PAGE_ constants are the valid
     * positions, 0 to 2.
     */
    public static final int PAGE_COUNT = 3;
    public static final int PAGE_MAIN = 0;
    public static final int PAGE_REGISTER = 1;
    public static final int PAGE_CHANGE_PASSWORD = 2;

    /**
     * Created with the adapter, so every getItem call for a page returns the same instance.
     */
    private LoginMainFragment loginMainFragment = LoginMainFragment_.builder().build();
    private RegisterFragment registerFragment = RegisterFragment_.builder().build();
    private ChangePasswordFragment changePasswordFragment = ChangePasswordFragment_.builder().build();

    public LoginFragmentAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case PAGE_MAIN:
                return loginMainFragment;
            case PAGE_REGISTER:
                return registerFragment;
            case PAGE_CHANGE_PASSWORD:
                return changePasswordFragment;
            default:
                // Positions outside 0 to 2 give null; getCount keeps the pager from asking for
                // them.
                return null;
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
