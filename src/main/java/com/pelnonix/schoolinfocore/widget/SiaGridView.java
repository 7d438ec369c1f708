/*
 * GridView that measures at the full height of its rows, so it can sit inside a scrolling parent
 * and show every row without scrolling itself.
 */
package com.pelnonix.schoolinfocore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SiaGridView extends GridView {
    public SiaGridView(Context context) {
        super(context);
    }

    public SiaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiaGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is the largest size
        // that fits; AT_MOST with that size lets the grid take all the height its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
