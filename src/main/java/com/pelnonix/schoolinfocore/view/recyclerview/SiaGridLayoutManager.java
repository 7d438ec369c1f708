/*
 * A GridLayoutManager whose right-to-left choice comes from a flag fixed at construction, not from
 * the RecyclerView's layout direction, so spans can be mirrored or not regardless of locale.
 */
package com.pelnonix.schoolinfocore.view.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class SiaGridLayoutManager extends GridLayoutManager {
    private final boolean isRTL;

    public SiaGridLayoutManager(final Context context, final int spanCount, final int orientation, final boolean reverse, boolean isRTL) {
        super(context, spanCount, orientation, reverse);
        this.isRTL = isRTL;
    }

    @Override
    protected boolean isLayoutRTL() {
        return isRTL;
    }
}
