/*
 * Classifies a fling by its dominant axis and reports it as one swipe when both the distance and
 * the speed on that axis reach the thresholds; the return values decide whether the gesture is
 * consumed.
 */
package com.pelnonix.schoolinfocore.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns flings into swipe up/down/left/right calls. When transparent, a recognized swipe is reported
 * but not consumed, so the views below still get the touch events.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * The thresholds are compared against pixel distances from MotionEvent coordinates and against
     * the fling velocity supplied by GestureDetector.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    public interface ISwipeListener {
        void onSwipeUp();

        void onSwipeDown();

        void onSwipeLeft();

        void onSwipeRight();
    }

    private ISwipeListener swipeListener;
    private boolean transparent;

    public SwipeGestureListener() {
    }

    public SwipeGestureListener(ISwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public ISwipeListener getSwipeListener() {
        return swipeListener;
    }

    public void setSwipeListener(ISwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // When transparent, returning false reports the down event as unhandled to the code using
        // the detector.
        return !transparent;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling can arrive with no start event, and without a listener there is nothing to
        // report.
        if (e1 == null || e2 == null || swipeListener == null) {
            return false;
        }
        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();

        // Example: diffX 150, diffY 40 and velocityX 300 give a right swipe, while diffX 80 is
        // under 100 and returns false. Equal distances on both axes count as vertical.
        if (Math.abs(diffX) > Math.abs(diffY)) {
            if (Math.abs(diffX) < SWIPE_DISTANCE_THRESHOLD || Math.abs(velocityX) < SWIPE_VELOCITY_THRESHOLD) {
                return false;
            }
            if (diffX > 0) {
                swipeListener.onSwipeRight();
            } else {
                swipeListener.onSwipeLeft();
            }
        } else {
            if (Math.abs(diffY) < SWIPE_DISTANCE_THRESHOLD || Math.abs(velocityY) < SWIPE_VELOCITY_THRESHOLD) {
                return false;
            }
            if (diffY > 0) {
                swipeListener.onSwipeDown();
            } else {
                swipeListener.onSwipeUp();
            }
        }
        return !transparent;
    }
}
