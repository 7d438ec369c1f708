/*
 * Implements the tab change listener by remembering the last shown view and tab index, and
 * animating between them.
 */
package com.pelnonix.schoolinfocore.view;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.pelnonix.schoolinfocore.R;

/**
 * Slides the content of the newly selected tab in (from the side of its tab), then reports the change.
 */
public class AnimatedTabHostListener implements TabHost.OnTabChangeListener {

    public interface OnTabChangedCallback {
        void onTabChanged(String tabId);
    }

    private final TabHost tabHost;
    private final OnTabChangedCallback callback;
    private View previousView;
    private int previousTab;

    public AnimatedTabHostListener(TabHost tabHost, OnTabChangedCallback callback) {
        this.tabHost = tabHost;
        this.callback = callback;
        // The starting state is captured here, so the first change animates away from the tab that
        // was current at construction.
        this.previousView = tabHost.getCurrentView();
        this.previousTab = tabHost.getCurrentTab();
    }

    @Override
    public void onTabChanged(String tabId) {
        View currentView = tabHost.getCurrentView();
        int currentTab = tabHost.getCurrentTab();
        // A higher index slides the new view in from the right and the old one out to the left. An
        // equal or lower index reverses both directions.
        boolean forward = currentTab > previousTab;

        // The old view is skipped when it is the same object as the new one, so a tab that shares
        // its view is not animated out.
        if (previousView != null && previousView != currentView) {
            previousView.startAnimation(AnimationUtils.loadAnimation(tabHost.getContext(),
                    forward ? R.anim.slide_out_left : R.anim.slide_out_right));
        }
        if (currentView != null) {
            currentView.startAnimation(AnimationUtils.loadAnimation(tabHost.getContext(),
                    forward ? R.anim.slide_in_right : R.anim.slide_in_left));
        }

        previousView = currentView;
        previousTab = currentTab;

        if (callback != null) {
            callback.onTabChanged(tabId);
        }
    }
}
