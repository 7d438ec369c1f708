/*
 * ViewPager whose user swiping can be switched off while pages can still be changed in code.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be turned off (pages then change only through setCurrentItem).
 */
public class SiaViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public SiaViewPager(Context context) {
        super(context);
    }

    public SiaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off this returns false without consulting the superclass, so the pager
        // neither steals touches from its pages nor scrolls; child views still receive them.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
