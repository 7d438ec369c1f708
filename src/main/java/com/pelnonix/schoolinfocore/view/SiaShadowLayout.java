package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Wraps one content view with a rounded "shadow" drawn in its padding; the theme sets the
 * corner radius, the shadow width (padding) and tints the background with the shadow color.
 */
public class SiaShadowLayout extends FrameLayout {
    private final GradientDrawable shadow = new GradientDrawable();

    public SiaShadowLayout(Context context) {
        super(context);
    }

    public SiaShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiaShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only changes the drawable. It shows once setShadowPadding has made the drawable the
     * background.
     */
    public void setCornerRadius(int radiusPx) {
        shadow.setCornerRadius(radiusPx);
        invalidate();
    }

    /**
     * Each call sets the color and installs the drawable. The padding is the visible band around
     * the child; for example, 4 px gives a 4 px band on each side.
     */
    public void setShadowPadding(int paddingPx) {
        shadow.setColor(Color.BLACK);
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        setBackground(shadow);
    }
}
