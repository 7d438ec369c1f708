/*
 * While swiping is enabled, passes each touch event to a GestureDetector driven by the layout's
 * own SwipeGestureListener before normal view dispatch. When the detector reports it consumed the
 * event, neither this layout's normal dispatch nor its children see it; otherwise dispatch
 * continues as usual. Callers register an ISwipeListener through setSwipeListener and can switch
 * recognition off with setDisableSwipe.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.pelnonix.schoolinfocore.gesture.SwipeGestureListener;

/**
 * RelativeLayout that recognizes swipes over its whole area (also over its children) unless swiping is disabled.
 */
public class SwipeableRelativeLayout extends RelativeLayout {
    private final SwipeGestureListener swipeGestureListener = new SwipeGestureListener();
    /**
     * Created in init, which every constructor calls, so dispatchTouchEvent can use it without a
     * null check.
     */
    private GestureDetector gestureDetector;
    private boolean disableSwipe;

    public SwipeableRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, swipeGestureListener);
    }

    public SwipeGestureListener getSwipeGestureListener() {
        return swipeGestureListener;
    }

    public void setSwipeListener(SwipeGestureListener.ISwipeListener swipeListener) {
        swipeGestureListener.setSwipeListener(swipeListener);
    }

    public void setDisableSwipe(boolean disableSwipe) {
        this.disableSwipe = disableSwipe;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With swiping disabled the detector is not called at all; a true result from it returns
        // here, so super.dispatchTouchEvent, and with it the children, are skipped for that event.
        if (!disableSwipe && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
