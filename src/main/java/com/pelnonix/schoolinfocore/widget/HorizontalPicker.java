/*
 * Puts one TextView per value in a horizontal row inside the scroll view, each a fixed fraction of
 * the width. The row is padded by sideItems item widths at both ends, so scrolling to index × item
 * width centers that item. Selecting, by tap or setSelectedItem, bolds the chosen item, dims the
 * rest, posts a smooth scroll to it and notifies the listener. onSizeChanged recomputes widths and
 * padding once the real width is known.
 */
package com.pelnonix.schoolinfocore.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of values of which one is selected: it shows the selected value centered with {@code sideItems}
 * values on each side; tapping a value selects it and reports its index.
 */
public class HorizontalPicker extends HorizontalScrollView {

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    private final LinearLayout row;
    /**
     * Never null: setValues replaces null with an empty array, and selectItem's bounds check
     * relies on that.
     */
    private CharSequence[] values = new CharSequence[0];
    private int sideItems = 1;
    /**
     * -1 means nothing is selected; setValues resets it to -1, and centerSelected then does
     * nothing.
     */
    private int selectedItem = -1;
    private OnItemSelected onItemSelectedListener;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Negative counts are clamped to 0. Item widths and padding are recomputed only in setValues
     * and onSizeChanged.
     */
    public void setSideItems(int sideItems) {
        this.sideItems = Math.max(0, sideItems);
        requestLayout();
    }

    public void setValues(CharSequence[] values) {
        this.values = values != null ? values : new CharSequence[0];
        selectedItem = -1;
        row.removeAllViews();
        for (int i = 0; i < this.values.length; i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(this.values[i]);
            item.setGravity(Gravity.CENTER);
            item.setSingleLine(true);
            item.setOnClickListener(v -> selectItem(index, true));
            // Before the view is measured, getWidth is 0, so itemWidth falls back to the display
            // width.
            row.addView(item, new LinearLayout.LayoutParams(itemWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Padding of sideItems widths at each end lets the first and last values reach the center;
        // e.g. a 1050 px view with sideItems 1 gives 350 px items and 350 px padding on each side.
        row.setPadding(sideItems * itemWidth(), 0, sideItems * itemWidth(), 0);
    }

    public CharSequence[] getValues() {
        return values;
    }

    public void setOnItemSelectedListener(OnItemSelected onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int index) {
        // Selection through this public method also notifies the listener, since notify is passed
        // as true here.
        selectItem(index, true);
    }

    private void selectItem(int index, boolean notify) {
        // Out-of-range indexes, including any index when there are no values, are ignored and keep
        // the previous selection and styling.
        if (index < 0 || index >= values.length) {
            return;
        }
        selectedItem = index;
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView item = (TextView) row.getChildAt(i);
            item.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            item.setAlpha(i == index ? 1f : 0.5f);
        }
        // Posted, so the scroll runs on a later main-thread pass, after work already queued.
        post(this::centerSelected);
        if (notify && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    private int itemWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // The width is split into 2 × sideItems + 1 slots; 1080 px with sideItems 1 gives 360 px,
        // and integer division drops the remainder (1000 / 3 = 333).
        return width / (sideItems * 2 + 1);
    }

    private void centerSelected() {
        if (selectedItem < 0) {
            return;
        }
        int width = itemWidth();
        // Because the leading padding equals sideItems slots, index 2 at 360 px scrolls to 720,
        // which shows items 1, 2 and 3 with item 2 in the middle slot.
        smoothScrollTo(selectedItem * width, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = itemWidth();
        for (int i = 0; i < row.getChildCount(); i++) {
            // The layout params are changed in place; the requestLayout below makes the row
            // measure again with them.
            row.getChildAt(i).getLayoutParams().width = width;
        }
        row.setPadding(sideItems * width, 0, sideItems * width, 0);
        row.requestLayout();
        post(this::centerSelected);
    }
}
