/*
 * Keeps a scrolling parent from taking over a touch sequence that starts on the map. On down it
 * asks the parent not to intercept, and on up or cancel it allows interception again, before
 * normal dispatch.
 */
package com.pelnonix.schoolinfocore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.androidmapsextensions.MapView;

/**
 * Map view that keeps its gestures while it sits inside a scrolling parent.
 */
public class EnhancedMapView extends MapView {

    public EnhancedMapView(Context context) {
        super(context);
    }

    public EnhancedMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The request goes to the direct parent, and ViewGroup passes it on up the view
                // hierarchy.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
