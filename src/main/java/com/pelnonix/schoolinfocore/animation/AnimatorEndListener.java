/*
 * Animator listener with empty start, repeat and cancel handlers, so subclasses need to implement
 * only the end callback.
 */
package com.pelnonix.schoolinfocore.animation;

import android.animation.Animator;

public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public abstract void onAnimationEnd(Animator animation);
}
