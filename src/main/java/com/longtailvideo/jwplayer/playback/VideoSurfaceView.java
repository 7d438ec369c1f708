/*
 * Sizes a SurfaceView to the video during measurement. setVideoWidthHeightRatio and
 * setFillVideoMode store an aspect ratio and request a new layout, and onMeasure then adjusts the
 * size the parent offered. An explicit videoWidth and videoHeight, when both are non-zero,
 * override the ratio.
 */
package com.longtailvideo.jwplayer.playback;

import android.content.Context;
import android.view.SurfaceView;

public final class VideoSurfaceView extends SurfaceView {
    int videoWidth;
    int videoHeight;
    private float videoAspectRatio;
    private boolean fillMode;

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public final void setVideoWidthHeightRatio(float ratio) {
        // Re-layout happens only on an actual change, so repeating the same ratio costs nothing.
        if (this.videoAspectRatio != ratio) {
            this.videoAspectRatio = ratio;
            this.requestLayout();
        }

    }

    public final void setFillVideoMode(float ratio) {
        // Fill mode stays on for every later ratio change once it is set.
        this.fillMode = true;
        this.setVideoWidthHeightRatio(ratio);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // An explicit video size takes precedence over the aspect ratio.
        if (this.videoWidth != 0 && this.videoHeight != 0) {
            width = this.videoWidth;
            height = this.videoHeight;
        } else if (this.videoAspectRatio != 0.0F) {
            float widthF = (float) width;
            float heightF = (float) height;
            float viewRatio = widthF / heightF;
            // A positive difference means the video is wider than the view. For example, a video
            // ratio of 2 in a 1000x1000 view gives 1, so the height becomes 500. Differences
            // within ±1% keep the offered size.
            float difference = this.videoAspectRatio / viewRatio - 1.0F;
            if (this.fillMode) {
                // Fill mode grows one side instead of shrinking it. For example, a 1000x500 view
                // with a video ratio of 1.5 gets a height of 666, so the video covers the whole
                // area.
                if (viewRatio >= this.videoAspectRatio) {
                    height = (int) (widthF / this.videoAspectRatio);
                } else {
                    width = (int) (heightF * this.videoAspectRatio);
                }
            } else if (difference > 0.01F) {
                height = (int) (widthF / this.videoAspectRatio);
            } else if (difference < -0.01F) {
                width = (int) (heightF * this.videoAspectRatio);
            }
        }

        this.setMeasuredDimension(width, height);
    }
}
