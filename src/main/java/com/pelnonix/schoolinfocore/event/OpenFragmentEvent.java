/*
 * Carries an androidx Fragment and a back-stack flag, both final; the one-argument constructor
 * fixes the flag to false, while the two-argument constructor takes it from the caller, so both
 * paths set every field.
 */
package com.pelnonix.schoolinfocore.event;

import androidx.fragment.app.Fragment;

public class OpenFragmentEvent {
    private final Fragment fragment;
    private final boolean withBackStack;

    public Fragment getFragment() {
        return fragment;
    }

    public boolean isWithBackStack() {
        return withBackStack;
    }

    public OpenFragmentEvent(Fragment fragment) {
        this.fragment = fragment;
        this.withBackStack = false;
    }

    public OpenFragmentEvent(Fragment fragment, boolean withBackStack) {
        this.fragment = fragment;
        this.withBackStack = withBackStack;
    }
}
