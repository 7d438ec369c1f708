/*
 * Animation listener with empty start and repeat handlers, so subclasses need to implement only
 * the end callback.
 */
package com.pelnonix.schoolinfocore.animation;

import android.view.animation.Animation;

public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public abstract void onAnimationEnd(Animation animation);
}
