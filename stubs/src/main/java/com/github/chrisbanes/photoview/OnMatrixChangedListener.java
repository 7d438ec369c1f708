// Stand-in for PhotoView's (com.github.chrisbanes.photoview) matrix-change callback.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
