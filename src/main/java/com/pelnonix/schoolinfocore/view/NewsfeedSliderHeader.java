/*
 * Shows a rotating image slider. bind filters and sorts the slides, and start shows the first one
 * or falls back to the organization's default header image. refresh loads each slide's bitmap with
 * Glide, cross-fades the whole view and then slides the caption in. A main-thread Handler runs
 * updateRunnable to advance currentPosition, and it is rescheduled only at the end of refresh's
 * fade-in, so one timer drives the cycle. Arrow clicks and horizontal flings call showPrev or
 * showNext, which cancel the pending tick and refresh directly; a slide whose image fails to load
 * is dropped, and the header hides when none remain.
 */
package com.pelnonix.schoolinfocore.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.view.GestureDetectorCompat;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.pelnonix.schoolinfocore.animation.AnimatorEndListener;
import com.pelnonix.schoolinfocore.event.MenuItemSelectedEvent;
import com.pelnonix.schoolinfocore.event.NoHomeHeaderAvailableEvent;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.glide.GlideRequest;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.local.Slide;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.PreloadedContentService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.AppSystemFunctionUtils;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A view containing the header, i.e. the Slider at the top of the default screen
 */
public class NewsfeedSliderHeader extends FrameLayout {
    /**
     * Milliseconds for each half of the cross-fade, out and then back in, so one swap takes twice
     * this.
     */
    private static final int SWAP_DURATION = 300;
    /**
     * Milliseconds for the caption container to slide down out of view or up into view.
     */
    private static final int TEXT_DURATION = 300;

    /**
     * These views and services are assigned by the subclass's onViewChanged and init_ before bind
     * runs; setupTheme and refresh use them without null checks.
     */
    protected ImageView sliderImage;
    protected ScrollTextView sliderText;
    protected LinearLayout sliderTextContainer;
    protected ProgressBar loadingSpinner;
    protected ImageButton leftArrow;
    protected ImageButton rightArrow;

    protected NetworkCheckerService networkCheckerService;
    protected OrganizationManager organizationManager;
    protected PreferencesManager preferencesManager;
    protected Toaster toaster;

    /**
     * Advances to the next slide; it is created once on the first bind and posted on timerHandler.
     */
    private Runnable updateRunnable;
    private Handler timerHandler;
    private GestureDetectorCompat sliderGestureDetector;
    /**
     * Slide displayed or being loaded; onLoadFailed removes this object from slides.
     */
    private Slide current;
    /**
     * Filtered, sorted copy made by bind, so removals in onLoadFailed never touch the caller's
     * list.
     */
    private List<Slide> slides = new ArrayList<>();
    /**
     * True once the first bind has themed the views and attached gestures.
     */
    private boolean initialized = false;

    /**
     * Index of current in slides; it wraps at both ends.
     */
    private int currentPosition = 0;
    private Context context;


    public NewsfeedSliderHeader(Context context) {
        super(context);
        init(context);
    }

    public NewsfeedSliderHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewsfeedSliderHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        sliderGestureDetector = new GestureDetectorCompat(context, new SliderGestureListener());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto-advance after reattachment, because onDetachedFromWindow cancelled the
        // pending tick; with one slide or none there is nothing to rotate.
        if (timerHandler != null && updateRunnable != null && current != null && slides.size() > 1) {
            timerHandler.removeCallbacks(updateRunnable);
            timerHandler.postDelayed(updateRunnable, getDuration(current));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer from refreshing a view that is off screen; onAttachedToWindow posts it
        // again.
        if (timerHandler != null && updateRunnable != null) {
            timerHandler.removeCallbacks(updateRunnable);
        }
        super.onDetachedFromWindow();
    }


    protected void onLeftArrowClick() {
        showPrev();
    }

    protected void onRightArrowClick() {
        showNext(false);
    }

    /**
     * Must run after the subclass has bound views and services in onFinishInflate. A null or empty
     * list, or one where no slide has an image URL, leads to the default header.
     */
    public void bind(List<Slide> slides) {
        //exclude all without an image, then sort slides on sortRank
        this.slides = new ArrayList<>();
        if (slides != null) {
            for (Slide slide : slides) {
                if (!StringUtils.isNullOrEmpty(slide.getImageUrl())) {
                    this.slides.add(slide);
                }
            }
        }
        // Ascending by sortRank; Collections.sort is stable, so slides with equal ranks keep their
        // input order.
        sortSlides(this.slides);

        //Only do once to prevent the news title view from showing up again
        if (initialized) {
            // A rebind cancels any pending tick and restarts at index 0 with the new list,
            // skipping the theme and gesture setup already done.
            if (timerHandler != null && updateRunnable != null) {
                timerHandler.removeCallbacks(updateRunnable);
            }
            currentPosition = 0;
            start();
            return;
        }
        initialized = true;

        setupTheme();
        setImageGestures();

        if (timerHandler == null) {
            // Bound to the main looper so updateRunnable touches the views on the UI thread.
            timerHandler = new Handler(Looper.getMainLooper());
        }

        if (updateRunnable == null) {
            // Example with 3 slides: position 2 wraps to 0, and any other position adds one. The
            // size check covers an empty list, where position resets to 0 and nothing is shown.
            updateRunnable = () -> {
                //Tick to the next one
                if (currentPosition < this.slides.size() - 1) {
                    currentPosition++;
                } else {
                    currentPosition = 0;
                }

                //If we can show the next one, do so
                if (this.slides.size() > currentPosition) {
                    current = this.slides.get(currentPosition);
                    refresh(current);
                }

            };

        }

        start();
    }

    /**
     * Does not post the timer itself; refresh schedules the next tick once this slide has faded
     * in.
     */
    private void start() {
        if (slides.size() > 0) {
            current = slides.get(0);
            refresh(current);
        } else {
            setDefaultHeader();
        }
    }

    /**
     * The spinner and the caption background both take the content background color. The
     * indeterminate drawable is tinted if present, and otherwise the progress drawable is.
     */
    private void setupTheme() {
        AppTheme currentTheme = organizationManager.getAppTheme();
        setBackgroundColor(currentTheme.getNavbarColor());
        int textColor = currentTheme.getTextColor();
        int backgroundColor = currentTheme.getContentBackgroundColor();

        sliderText.setTextColor(textColor);
        sliderTextContainer.setBackgroundColor(backgroundColor);

        Drawable loadingIcon = loadingSpinner.getIndeterminateDrawable();
        if (loadingIcon == null) {
            loadingIcon = loadingSpinner.getProgressDrawable();
        }
        if (loadingIcon != null) {
            ImageUtils.setColorFilter(loadingIcon, backgroundColor);
        }

        sliderImage.getLayoutParams().height = DisplayUtils.getHeaderImageHeight();

        int headerArrowColor = currentTheme.getHeaderSliderArrowColor();
        ImageUtils.setColorFilter(leftArrow.getDrawable(), headerArrowColor);
        ImageUtils.setColorFilter(rightArrow.getDrawable(), headerArrowColor);
    }

    private void setDefaultHeader() {
        // The default image is requested at screen width, the same sizing refresh uses for slide
        // images.
        GlideUrl glideUrl = SiaGlide.getUrl(context, organizationManager.getAppSettings().getImages().getNewsfeedHeader(), true, DisplayUtils.getScreenWidth());

        GlideApp.with(context)
                .load(glideUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .priority(Priority.IMMEDIATE)
                .fitCenter()
                .dontAnimate()
                .dontTransform()
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Both callbacks read slides when the load finishes, so they see the list
                        // from the latest bind; if it has slides by then, the first is shown. With
                        // none, NoHomeHeaderAvailableEvent is posted and the header hides.
                        // Returning false lets Glide carry on with its normal handling of the
                        // target.
                        currentPosition = 0;
                        if (slides.size() > currentPosition) {
                            current = slides.get(currentPosition);
                            refresh(current);
                        } else {
                            Bus.post(new NoHomeHeaderAvailableEvent());
                            setVisibility(GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        currentPosition = 0;
                        if (slides.size() > currentPosition) {
                            current = slides.get(currentPosition);
                            refresh(current);
                        }
                        // Only this success path hides the spinner for the default image.
                        loadingSpinner.setVisibility(View.GONE);

                        return false;
                    }
                })

                .into(sliderImage);
    }



    /**
     * Needs at least 2 slides and a completed first bind, which creates timerHandler and
     * updateRunnable. Example with 3 slides: position 0 goes to 2. The timer restarts only when
     * refresh finishes its fade-in.
     */
    private synchronized void showPrev() {
        //Show nothing if we have less than 2 slides. There is nothing to switch between
        if (slides == null || timerHandler == null || updateRunnable == null || slides.size() < 2) {
            return;
        }

        //Stop the auto scroll
        timerHandler.removeCallbacks(updateRunnable);

        //Now move to the previous
        currentPosition--;

        //If we cant move back, go to the last one
        if (currentPosition < 0) {
            currentPosition = slides.size() - 1;
        }

        current = slides.get(currentPosition);
        refresh(current);
    }

    /**
     * allow1 skips the two-slide minimum for the load-failure path, which calls this after
     * removing a slide. Callers passing true must make sure the list is not empty, since
     * slides.get runs unchecked. Example with 3 slides: position 2 becomes 3 and then wraps to 0.
     */
    private synchronized void showNext(boolean allow1) {
        //Show nothing if we have less than 2 slides. There is nothing to switch between
        if (slides == null || timerHandler == null || updateRunnable == null || (!allow1 && slides.size() < 2)) {
            return;
        }

        //stop the auto scroll from doing this already
        timerHandler.removeCallbacks(updateRunnable);

        //Now move to the next
        currentPosition++;

        //If we cant move forward, go to the first one (0)
        if (currentPosition >= slides.size()) {
            currentPosition = 0;
        }

        current = slides.get(currentPosition);
        refresh(current);
    }

    private void setImageGestures() {
        // The listener returns the detector's result, so the detector's onDown returning true
        // keeps later touch events coming.
        sliderImage.setOnTouchListener((view, motionEvent) -> sliderGestureDetector.onTouchEvent(motionEvent));
    }

    /**
     * Posts MenuItemSelectedEvent for the slide's menu item. An item whose system function is not
     * an offline one is ignored, with no message, while there is no network. A slide without a
     * menu item does nothing.
     */
    private void onCurrentSlideClick() {
        if (current != null && current.getMenuItem() != null) {
            if (!AppSystemFunctionUtils.isOfflineFunction(current.getMenuItem().getSystemFunction())) {
                if (!networkCheckerService.hasNetwork()) {
                    return;
                }
            }
            Bus.post(new MenuItemSelectedEvent(current.getMenuItem()));
        }
    }

    private int getDuration(Slide slide) {
        // Subtracts both fades from the slide's duration in seconds, because the timer is posted
        // only after the fade-in ends. Example: a duration of 5 gives 5000 - 600 = 4400 ms, and
        // with 300 ms out and 300 ms in the cycle is about 5 s plus the image load time.
        int maxDuration = (slide.getDuration() * 1000) - (SWAP_DURATION * 2);

        //todo: check the length of the text and alter the duration of the slide

        return maxDuration;
    }

    private synchronized void refresh(final Slide slide) {
        // Arrows hide at once and come back only after the new image is in place, and only when
        // there is more than one slide. A visible caption slides down 100 px while loading starts.
        leftArrow.setVisibility(GONE);
        rightArrow.setVisibility(GONE);

        if (sliderTextContainer.getVisibility() == VISIBLE) {
            sliderTextContainer.animate()
                    .setDuration(TEXT_DURATION)
                    .yBy(100)
                    .setListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            sliderText.stopScroll();
                            sliderText.setAlpha(0);
                            sliderText.animate().setListener(null);
                        }
                    });
        }

        GlideRequest<Bitmap> builder;
        // Images whose file id is among the preloaded ids load from the bundled asset URI; the
        // rest load from the network URL at screen width.
        if (preferencesManager.getPreloadedImageIds().contains(slide.getFileId())) {
            builder = GlideApp.with(context.getApplicationContext())
                    .asBitmap()
                    .load(PreloadedContentService.getPreloadedImageAssetUri(slide.getFileId()));
        } else {
            GlideUrl url = SiaGlide.getUrl(context, slide.getImageUrl(), true, DisplayUtils.getScreenWidth());
            builder = GlideApp.with(context.getApplicationContext())
                    .asBitmap()
                    .load(url);
        }

        // Loads into a CustomTarget as a Bitmap so the image is swapped by hand in the middle of
        // the animation rather than set by Glide.
        builder.dontAnimate()
                .fitCenter()
                .priority(Priority.IMMEDIATE)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        //animate alpha from 1 to 0
                        NewsfeedSliderHeader.this
                                .animate()
                                .setDuration(SWAP_DURATION)
                                .alpha(0)
                                .setInterpolator(new AccelerateInterpolator())
                                .setListener(new AnimatorEndListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animationOut) {
                                        //"Clear" and reset
                                        loadingSpinner.setVisibility(GONE);
                                        //Only on multiple slides show the slider arrows
                                        if (slides.size() > 1) {
                                            leftArrow.setVisibility(VISIBLE);
                                            rightArrow.setVisibility(VISIBLE);
                                        }
                                        //Swap images
                                        sliderImage.setImageBitmap(resource);
                                        sliderImage.clearFocus();
                                        //show the adapter and animate alpha from 0 to 1
                                        animate()
                                                .setDuration(SWAP_DURATION)
                                                .alpha(1)
                                                .setInterpolator(new DecelerateInterpolator())
                                                .setListener(new AnimatorEndListener() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        if (!StringUtils.isNullOrEmpty(slide.getText())) {
                                                            // Starts 100 px below its resting place and animates
                                                            // up by 100 so the caption rises in; slides with
                                                            // empty text skip the caption.
                                                            sliderTextContainer.setTranslationY(100);
                                                            sliderTextContainer.setVisibility(VISIBLE);

                                                            sliderText.setText(slide.getText());
                                                            sliderTextContainer.animate().setDuration(TEXT_DURATION)
                                                                    .yBy(-100)
                                                                    .setListener(new AnimatorEndListener() {
                                                                        @Override
                                                                        public void onAnimationEnd(Animator animation) {
                                                                            sliderText.startScroll();
                                                                            sliderTextContainer.animate().setListener(null);
                                                                        }
                                                                    });
                                                        }
                                                        //Leave listener to avoid weird effects
                                                        animate().setListener(null);
                                                        // Any tick already queued is cancelled before
                                                        // posting, so at most one is pending. No tick is
                                                        // posted while detached; onAttachedToWindow restarts
                                                        // it.
                                                        timerHandler.removeCallbacks(updateRunnable);
                                                        if (slides.size() > 1 && isAttachedToWindow()) {
                                                            timerHandler.postDelayed(updateRunnable, getDuration(current));
                                                        }
                                                    }
                                                })
                                                .start();
                                    }

                                })
                                .start();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                        // Without a current slide there is nothing to remove, so the failure is
                        // ignored.
                        if (current == null) {
                            return;
                        }

                        // A dropped slide is not tried again until the next bind. With none left
                        // the whole header hides; otherwise showNext(true) moves on even when only
                        // one slide remains.
                        slides.remove(current);

                        if (slides.size() == 0) {
                            //all slides removed
                            setVisibility(GONE);
                        } else {
                            showNext(true);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    private void sortSlides(List<Slide> slides) {
        Collections.sort(slides, (one, two) -> {
            int oneSortRank = one.getSortRank();
            int twoSortRank = two.getSortRank();

            // Comparing with < and == instead of subtracting keeps extreme int ranks from
            // overflowing the result.
            return oneSortRank < twoSortRank ? -1 : (oneSortRank == twoSortRank ? 0 : 1);
        });
    }

    /**
     * Turns taps into slide clicks and horizontal flings into previous or next; distances are in
     * pixels and velocities in pixels per second.
     */
    private class SliderGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onDown(MotionEvent e) {
            // The detector needs true on down to go on reporting the later tap or fling.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap waits out the double-tap window, so a double tap does not
            // open the slide.
            onCurrentSlideClick();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Rejects flings that drift more than 250 px vertically. Example: a start x of 500
                // and end x of 300 at 400 px/s gives 200 > 120 and 400 > 200, so showNext runs;
                // the mirror-image swipe calls showPrev.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    return false;
                }

                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    showNext(false);
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    showPrev();
                }
            } catch (Exception e) {
                // An exception during the checks is printed and the fling is ignored.
                e.printStackTrace();
            }
            // Always false, so the fling is never reported as consumed.
            return false;
        }
    }
}
