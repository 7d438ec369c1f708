// Stand-in for PhotoView (com.github.chrisbanes.photoview.PhotoView): an ImageView with a zoom scale, no gestures.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private float scale = 1f;
    private OnMatrixChangedListener onMatrixChangedListener;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getScale() {
        return scale;
    }

    /**
     * Any scale is taken and applied to the whole view through setScaleX and setScaleY, while
     * PhotoView zooms its image matrix and throws IllegalArgumentException outside its
     * minimum-to-maximum scale range.
     */
    public void setScale(float scale) {
        this.scale = scale;
        setScaleX(scale);
        setScaleY(scale);
        if (onMatrixChangedListener != null) {
            onMatrixChangedListener.onMatrixChanged(getDisplayRect());
        }
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.onMatrixChangedListener = listener;
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        RectF rect = drawable == null
                ? new RectF(0, 0, getWidth(), getHeight())
                : new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (drawable != null) {
            getImageMatrix().mapRect(rect);
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        return new RectF(cx + (rect.left - cx) * scale, cy + (rect.top - cy) * scale,
                cx + (rect.right - cx) * scale, cy + (rect.bottom - cy) * scale);
    }
}
