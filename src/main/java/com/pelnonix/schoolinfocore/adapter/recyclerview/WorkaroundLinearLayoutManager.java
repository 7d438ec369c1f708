/*
 * A LinearLayoutManager variant that keeps layout failures from propagating. Any Exception thrown
 * during the standard child layout pass is logged under the "LayoutManager" tag, and its stack
 * trace is printed. Predictive item animations are turned off. Orientation and reverse layout are
 * still passed through the constructors as usual.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 This implementation of {@link LinearLayoutManager} logs and swallows exceptions thrown while
 laying out children, and disables predictive item animations.
 */

public class WorkaroundLinearLayoutManager extends LinearLayoutManager {
    public WorkaroundLinearLayoutManager(Context context) {
        super(context);
    }

    public WorkaroundLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WorkaroundLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false tells RecyclerView not to run predictive, pre-layout animations for item
     * adds and removals with this manager.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Only Exception subclasses are caught, so Errors still propagate. After a caught failure,
        // the children stay as the superclass left them when it threw, and RecyclerView's layout
        // call returns normally.
        try {
            super.onLayoutChildren(recycler, state);
        } catch(Exception e) {
            Log.e("LayoutManager", "Error during layout children: " + e);
            e.printStackTrace();
        }
    }
}
