/*
 * Static view animations: expand and collapse drive a view's layout height between zero and a
 * target frame by frame while switching its visibility, move slides a view and can carry the
 * offset into its margins, and animateClick plays the pinch resource before running an action.
 * Each method returns at once on a null view and reports completion through an optional Runnable,
 * called from an AnimationEndListener. Durations fall back to the shared default when null.
 */
package com.pelnonix.schoolinfocore.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelnonix.schoolinfocore.R;

public class AnimationHelper {

    /**
     * Milliseconds, used whenever a null duration is passed.
     */
    private static final int DEFAULT_DURATION = 200;

    public static void expand(final View view, Integer height) {
        expand(view, height, null);
    }

    public static void expand(final View view, Integer height, Runnable onAnimationEnd) {
        expand(view, height, onAnimationEnd, null);
    }

    public static void expand(final View view, Integer height, final Runnable onAnimationEnd, Integer duration) {
        // Views that are already visible are left alone, so a repeated expand does not restart the
        // animation.
        if (view == null || view.getVisibility() == View.VISIBLE) {
            return;
        }

        final int targetHeight;
        // With no height given, the view is measured at its parent's exact width with unbounded
        // height to find its natural height; the parent must be a View that has already been laid
        // out.
        if (height == null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            targetHeight = view.getMeasuredHeight();
        } else {
            targetHeight = height;
        }

        // Height is zeroed before the view becomes visible so the first frame does not show it at
        // full size.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows in step with progress, e.g. target 300 at interpolatedTime 0.5
                // gives 150; it ends as a fixed pixel height, not wrap-content.
                view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration == null ? DEFAULT_DURATION : duration);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
            }
        });
        view.startAnimation(animation);
    }

    public static void collapse(final View view) {
        collapse(view, null);
    }

    public static void collapse(final View view, Runnable onAnimationEnd) {
        collapse(view, onAnimationEnd, null);
    }

    public static void collapse(final View view, final Runnable onAnimationEnd, Integer duration) {
        // Views that are already gone are skipped.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }

        // Collapsing starts from the last measured height, so the view should have been laid out
        // at least once.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is hidden instead of set to height zero, so its
                // height parameter keeps the previous frame's value until expand resets it to
                // zero.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // E.g. initial 300 at interpolatedTime 0.25 gives 300 - 75 = 225.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration == null ? DEFAULT_DURATION : duration);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
            }
        });
        view.startAnimation(animation);
    }

    public static void move(final View view, final int deltaX, final int deltaY, final boolean isFillEnabled, final Runnable onAnimationEnd, Integer duration) {
        if (view == null) {
            return;
        }

        // Offsets in pixels relative to the view's current position.
        Animation animation = new TranslateAnimation(0, deltaX, 0, deltaY);

        animation.setDuration(duration == null ? DEFAULT_DURATION : duration);
        // Without fill-after, the view snaps back to its start when the animation ends; only when
        // isFillEnabled is true are the margins shifted so it stays at the new spot.
        animation.setFillEnabled(true);
        animation.setFillBefore(true);
        animation.setFillAfter(false);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isFillEnabled && view != null) {
                    // Only these three layout parameter types are adjusted, e.g. leftMargin 10
                    // with deltaX 20 becomes 30; other parent types keep their margins.
                    if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        params.topMargin += deltaY;
                        params.leftMargin += deltaX;
                        view.setLayoutParams(params);
                    } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                        params.topMargin += deltaY;
                        params.leftMargin += deltaX;
                        view.setLayoutParams(params);
                    } else if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                        params.topMargin += deltaY;
                        params.leftMargin += deltaX;
                        view.setLayoutParams(params);
                    }
                    view.requestLayout();
                }

                if (onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
            }
        });
        view.startAnimation(animation);
    }

    public static void animateClick(final View view, final Runnable onClick) {
        if (view == null) {
            return;
        }

        // The pinch resource must define an animation set, or this cast throws.
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(view.getContext(), R.anim.pinch);
        animationSet.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The action runs only after the pinch ends, so the click takes effect one
                // animation duration later.
                if (onClick == null) {
                    return;
                }

                onClick.run();
            }
        });

        view.startAnimation(animationSet);
    }
}
