/*
 * Draws a tinted horizontal line under attached RecyclerView children, spanning the parent's width
 * inside its left and right padding. The drawable is loaded and tinted once in the constructor and
 * reused for every draw pass, so each divider has the same color and height.
 */
package com.pelnonix.schoolinfocore.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.util.ImageUtils;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public SimpleDividerItemDecoration(Context context, @ColorInt int dividerColor) {
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        // The resource lookup can give null; onDrawOver then draws nothing instead of failing.
        if (divider != null) {
            ImageUtils.setColorFilter(divider, dividerColor);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if (divider == null) {
            return;
        }

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // -1 to exclude the last item in list
        int childCount = parent.getChildCount() - 1;

        // With three attached children the loop covers indices 0 and 1; with zero or one child the
        // count is at most zero and nothing is drawn.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider begins just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
