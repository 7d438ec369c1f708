/*
 * Supplies the six pages of a registration ViewPager. Each page is a fragment built once in the
 * constructor and given a reference back to this adapter, so pages can reach one another through
 * the getters. getItem maps a page index to the held fragment. instantiateItem swaps in whatever
 * instance the FragmentManager actually attaches, which keeps the fields and back-references
 * pointed at live fragments. Role lookups go through the basic-info page, so other pages can read
 * the chosen role without holding that page themselves.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnonix.schoolinfocore.fragment.login.register.RegisterAdditionalInfoFragment;
import com.pelnonix.schoolinfocore.fragment.login.register.RegisterAdditionalInfoFragment_;
import com.pelnonix.schoolinfocore.fragment.login.register.RegisterAddressFragment;
import com.pelnonix.schoolinfocore.fragment.login.register.RegisterAddressFragment_;
import com.pelnonix.schoolinfocore.fragment.login.register.RegisterBasicInfoFragment;
import com.pelnonix.schoolinfocore.fragment.login.register.RegisterBasicInfoFragment_;
import com.pelnonix.schoolinfocore.fragment.login.register.RegisterInviteInfoFragment;
import com.pelnonix.schoolinfocore.fragment.login.register.RegisterInviteInfoFragment_;
import com.pelnonix.schoolinfocore.fragment.login.register.RegisterPasswordFragment;
import com.pelnonix.schoolinfocore.fragment.login.register.RegisterPasswordFragment_;
import com.pelnonix.schoolinfocore.fragment.login.register.RegisterStudentInfoFragment;
import com.pelnonix.schoolinfocore.fragment.login.register.RegisterStudentInfoFragment_;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;

public class RegisterFragmentAdapter extends FragmentPagerAdapter {

    // the number of pages for the ViewPager
    public final static int PAGE_COUNT = 6;
    public final static int PAGE_BASIC_INFO = 0;
    public final static int PAGE_ADDRESS = 1;
    public final static int PAGE_STUDENT_INFO = 2;
    public final static int PAGE_ADDITIONAL_INFO = 3;
    public final static int PAGE_PASSWORD = 4;
    public final static int PAGE_INVITE_INFO = 5;

    /**
     * Each field starts as the instance built in the constructor and may be replaced in
     * instantiateItem. A reference a caller keeps can therefore go stale after the pager restores
     * its pages, while the getters return the current one.
     */
    private RegisterBasicInfoFragment registerBasicInfoFragment;
    private RegisterAddressFragment registerAddressFragment;
    private RegisterStudentInfoFragment registerStudentInfoFragment;
    private RegisterAdditionalInfoFragment registerAdditionalInfoFragment;
    private RegisterPasswordFragment registerPasswordFragment;
    private RegisterInviteInfoFragment registerInviteInfoFragment;

    public RegisterBasicInfoFragment getRegisterBasicInfoFragment() {
        return registerBasicInfoFragment;
    }

    public RegisterAddressFragment getRegisterAddressFragment() {
        return registerAddressFragment;
    }

    public RegisterStudentInfoFragment getRegisterStudentInfoFragment() {
        return registerStudentInfoFragment;
    }

    public RegisterAdditionalInfoFragment getRegisterAdditionalInfoFragment() {
        return registerAdditionalInfoFragment;
    }

    public RegisterPasswordFragment getRegisterPasswordFragment() {
        return registerPasswordFragment;
    }

    public RegisterInviteInfoFragment getRegisterInviteInfoFragment() {
        return registerInviteInfoFragment;
    }

    public RegisterFragmentAdapter(FragmentManager fm) {
        // With this behavior only the page on screen is resumed and the others stop at started, so
        // a page's onResume marks it becoming the visible step.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        // Building all six up front means every getter returns a non-null fragment even before the
        // pager has shown a page. Each page receives this adapter so it can reach the other pages.
        registerBasicInfoFragment = RegisterBasicInfoFragment_.builder().build();
        registerBasicInfoFragment.setRegisterFragmentAdapter(this);

        registerAddressFragment = RegisterAddressFragment_.builder().build();
        registerAddressFragment.setRegisterFragmentAdapter(this);

        registerStudentInfoFragment = RegisterStudentInfoFragment_.builder().build();
        registerStudentInfoFragment.setRegisterFragmentAdapter(this);

        registerAdditionalInfoFragment = RegisterAdditionalInfoFragment_.builder().build();
        registerAdditionalInfoFragment.setRegisterFragmentAdapter(this);

        registerPasswordFragment = RegisterPasswordFragment_.builder().build();
        registerPasswordFragment.setRegisterFragmentAdapter(this);

        registerInviteInfoFragment = RegisterInviteInfoFragment_.builder().build();
        registerInviteInfoFragment.setRegisterFragmentAdapter(this);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions follow the PAGE_ constants. Anything else falls through to null, which
        // getCount keeps out of reach.
        switch (position) {
            case PAGE_BASIC_INFO:
                return registerBasicInfoFragment;
            case PAGE_ADDRESS:
                return registerAddressFragment;
            case PAGE_STUDENT_INFO:
                return registerStudentInfoFragment;
            case PAGE_ADDITIONAL_INFO:
                return registerAdditionalInfoFragment;
            case PAGE_PASSWORD:
                return registerPasswordFragment;
            case PAGE_INVITE_INFO:
                return registerInviteInfoFragment;
        }

        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter first looks for a fragment already attached under this pager's tag,
        // such as one the system recreated when the activity was restored, and calls getItem only
        // if none exists. The returned instance can therefore differ from the field, so the field
        // is overwritten and the back-reference set again. Without this, the getters would point
        // at a detached copy that the user's input never reaches.
        Object item = super.instantiateItem(container, position);
        switch (position) {
            case PAGE_BASIC_INFO:
                registerBasicInfoFragment = (RegisterBasicInfoFragment) item;
                registerBasicInfoFragment.setRegisterFragmentAdapter(this);
                break;
            case PAGE_ADDRESS:
                registerAddressFragment = (RegisterAddressFragment) item;
                registerAddressFragment.setRegisterFragmentAdapter(this);
                break;
            case PAGE_STUDENT_INFO:
                registerStudentInfoFragment = (RegisterStudentInfoFragment) item;
                registerStudentInfoFragment.setRegisterFragmentAdapter(this);
                break;
            case PAGE_ADDITIONAL_INFO:
                registerAdditionalInfoFragment = (RegisterAdditionalInfoFragment) item;
                registerAdditionalInfoFragment.setRegisterFragmentAdapter(this);
                break;
            case PAGE_PASSWORD:
                registerPasswordFragment = (RegisterPasswordFragment) item;
                registerPasswordFragment.setRegisterFragmentAdapter(this);
                break;
            case PAGE_INVITE_INFO:
                registerInviteInfoFragment = (RegisterInviteInfoFragment) item;
                registerInviteInfoFragment.setRegisterFragmentAdapter(this);
                break;
        }
        return item;
    }

    /**
     * Delegates to the basic-info page. The result is whatever role that page currently holds,
     * possibly null.
     */
    public AppRole getSelectedRole() {
        return registerBasicInfoFragment.getSelectedRole();
    }
    public int getSelectedAppRoleId() {
        AppRole appRole = registerBasicInfoFragment.getSelectedRole();
        // Integer.MIN_VALUE is the no-role marker, so callers can compare ids without a null
        // check. For example, if nothing has been picked yet the result is -2147483648.
        return appRole == null ? Integer.MIN_VALUE : appRole.getId();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


}
