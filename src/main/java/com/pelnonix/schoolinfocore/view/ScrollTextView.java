/*
 * Single-line text view that stays invisible until startScroll runs. If the measured text is wider
 * than the screen, startScroll repeats the text, starts a linear Scroller and fades the view in;
 * otherwise it centres the text and fades it in. computeScroll sees when the scroll finishes and
 * restarts it through stopScroll and startScroll. The stopped flag and the scroller field are the
 * shared state that decides whether that restart happens.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelnonix.schoolinfocore.util.DisplayUtils;

public class ScrollTextView extends AppCompatTextView {

    private final static int FADE_DURATION = 300;
    /**
     * Non-null only while a scroll is set up; stopScroll and computeScroll check it for null
     * before touching it.
     */
    private Scroller scroller;
    private boolean firstLoop = true;
    private boolean stopped = true;
    /**
     * Pixels per second; the duration in startScroll divides by this, so it must not be zero.
     */
    private float scrollSpeed = 250F;
    private String repeatedText;

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }


    public ScrollTextView(Context context) {
        this(context, null);
        init();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        init();
    }

    private void init() {
        setSingleLine();
        setEllipsize(null);
        setVisibility(View.INVISIBLE);
    }

    /**
     * Scrolls the text with configured scrollSpeed.
     */
    public void startScroll() {
        // Set first so computeScroll cannot restart a scroll while this one is being set up; it
        // stays true when the text fits, so no loop runs then.
        stopped = true;

        // The first loop starts half a view width left of the text, later loops a full width left,
        // e.g. a 1000 px view gives -500 or -1000.
        int startX = (int) ((firstLoop ? -0.5F : -1.0F) * getWidth());

        if (getTextWith() > DisplayUtils.getScreenWidth()) {
            // The text is repeated ten times with wide gaps only when it changes, so calling this
            // again does not multiply an already repeated text.
            if (!getText().toString().equals(repeatedText)) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < 10; i++) {
                    stringBuilder.append(getText());
                    stringBuilder.append("                              ");
                }
                repeatedText = stringBuilder.toString();
                setText(repeatedText);
            }
            setGravity(Gravity.START);
            setHorizontallyScrolling(true);

            scroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(scroller);

            // This measures the text after repetition. Example: view 1000 px, text 3000 px, startX
            // -500 gives 3500 - 500 = 3000 px, and 1000 * 3000 / 250 = 12000 ms.
            int scrollingLength = calculateScrollingLength();
            scrollingLength -= getWidth() + startX;
            int duration = (int) (1000 * (float) scrollingLength / scrollSpeed);
            scroller.startScroll(startX, 0, scrollingLength, 0, duration);
            stopped = false;
        } else {
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }

        //Animate to apply new position and gravity
        setAlpha(0);
        invalidate();
        setVisibility(View.VISIBLE);

        animate().setDuration(FADE_DURATION).setInterpolator(new AccelerateInterpolator())
                .alpha(1F).start();
    }

    private int calculateScrollingLength() {
        return getTextWith() + getWidth() / 2;
    }


    /**
     * Pixel width of the whole current text from the paint's text bounds, not the view width.
     */
    private int getTextWith() {
        Rect bounds = new Rect();
        Paint paint = getPaint();
        paint.getTextBounds(getText().toString(), 0, getText().length(), bounds);
        int width = bounds.width();
        return width;
    }

    /**
     * Stops the scrolling and resets the view.
     */
    public void stopScroll() {
        // Does nothing unless a scroll is running, so repeated calls are harmless.
        if (scroller != null && !stopped) {
            stopped = true;

            setVisibility(View.INVISIBLE);
            setAlpha(0);

            scroller.abortAnimation();
            setScroller(null);
            scroller = null;

            firstLoop = true;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Restarts only while a scroll is still marked running, so a scroll ended by stopScroll is
        // not restarted.
        if (scroller != null && scroller.isFinished()) {
            firstLoop = false;
            if (!stopped) {
                stopScroll();
                startScroll();
            }
        }
    }


}
