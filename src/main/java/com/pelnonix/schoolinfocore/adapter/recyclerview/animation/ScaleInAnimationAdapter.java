/*
 * Wraps another RecyclerView adapter and gives AnimationAdapter the animators for each item view.
 * Each view scales from the chosen factor, half size by default, up to full size on both axes at
 * once.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScaleInAnimationAdapter extends AnimationAdapter {
    private static final float DEFAULT_SCALE_FROM = .5f;
    private final float from;

    public ScaleInAnimationAdapter(RecyclerView.Adapter adapter) {
        this(adapter, DEFAULT_SCALE_FROM);
    }

    @SuppressWarnings("unchecked")
    public ScaleInAnimationAdapter(RecyclerView.Adapter adapter, float from) {
        super(adapter);
        this.from = from;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // scaleX and scaleY run over the same range, so with the default each axis goes from 0.5
        // to 1 and the view keeps its proportions.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", from, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", from, 1f);
        return new Animator[]{scaleX, scaleY};
    }
}
