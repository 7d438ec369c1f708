/*
 * Rotates sponsor banners in a strip whose height scales with screen width. loadNextSponsor asks
 * SponsorService for a sponsor and loads its image with Glide. It then shows the image, backs it
 * with the image's dominant color, records a Served hit and posts the next loadNextSponsor call
 * after the sponsor's duration. Taps open the supply lists screen or the sponsor URL and record a
 * Clicked hit. The hidden flag is set by forceHide or when no sponsor is returned, and it stops
 * the cycle until forceShow clears it; the service fields are not set here and must be assigned
 * before afterViews runs.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.fragment.SupplyListsFragment_;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.dto.SponsorHitStatistics;
import com.pelnonix.schoolinfocore.model.dto.SponsorHitType;
import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.SponsorService;
import com.pelnonix.schoolinfocore.util.ContextUtils;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import org.joda.time.DateTime;

public class RandomSponsorBannerView extends LinearLayout {

    /**
     * Seconds a sponsor stays up when its own duration is zero or negative.
     */
    private static final int DEFAULT_DURATION = 8;

    protected ImageView randomSponsorBannerImage;

    protected LinearLayout randomSponsorBannerContainer;

    protected ApiClient apiClient;

    protected SponsorService sponsorService;

    protected OrganizationManager organizationManager;

    protected DeploymentConfiguration deploymentConfiguration;

    protected PreferencesManager preferencesManager;

    private final Context context;
    /**
     * Sponsor currently shown; read by the click handler and addStat, replaced on each
     * loadNextSponsor call.
     */
    private SponsorDataNode sponsor;
    private Handler timerHandler;
    /**
     * Pending loadNextSponsor callback, kept so it can be removed before rescheduling or when the
     * schedule is stopped.
     */
    private Runnable updateRunnable;
    /**
     * While true, loading, showing and rescheduling all stop; cleared by forceShow or
     * setHidden(false).
     */
    private boolean hidden;
    /**
     * Click guard so repeated taps on one banner open it only once; reset by loadNextSponsor and
     * on any visibility change.
     */
    private boolean clicked = false;

    public RandomSponsorBannerView(Context context) {
        super(context);
        this.context = context;
    }

    public RandomSponsorBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SponsorDataNode getSponsor() {
        return this.sponsor;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Sizes the image and wires the tap handler; randomSponsorBannerImage,
     * randomSponsorBannerContainer and organizationManager must already be set.
     */
    protected void afterViews() {
        final float idealBannerWidth;
        final float idealBannerHeight;

        if (Utils.isTablet(this.context)) {
            idealBannerWidth = 768;
            idealBannerHeight = 120;
        } else {
            idealBannerWidth = 640;
            idealBannerHeight = 160;
        }

        // The height keeps the ideal aspect at full screen width. For example, a 1080-pixel-wide
        // phone gives a ratio of 1080/640 = 1.6875 and a height of ceil(1.6875 × 160) = 270.
        final float screenWidth = DisplayUtils.getScreenWidth();
        float ratio = screenWidth / idealBannerWidth;

        this.randomSponsorBannerImage.getLayoutParams().height = (int) Math.ceil(ratio * idealBannerHeight);
        this.randomSponsorBannerContainer.setBackgroundColor(this.organizationManager.getAppTheme().getAppBackgroundColor());
        this.randomSponsorBannerImage.setOnClickListener(v -> {

            if (RandomSponsorBannerView.this.sponsor == null) {
                return;
            }

            if (RandomSponsorBannerView.this.clicked) {
                return;
            }

            RandomSponsorBannerView.this.clicked = true;

            final Context context = RandomSponsorBannerView.this.context;
            // Navigation needs MainActivity; with any other context a tap only sets the click
            // guard.
            if (context instanceof MainActivity) {
                final MainActivity mainActivity = (MainActivity) context;
                // Supply-list banners open the supply lists screen and send no hit.
                if (RandomSponsorBannerView.this.sponsor.isSupplyListBanner()) {
                    final String title = mainActivity.getString(R.string.Supply_Lists);
                    mainActivity.openFragment(SupplyListsFragment_.builder()
                            .title(title)
                            .build());
                } else {
                    // don't send a hit if it is just a supply list
                    RandomSponsorBannerView.this.addStat(SponsorHitType.Clicked);

                    // The URL goes to an external app when the sponsor or the app settings ask for
                    // it, and any failure to start that activity is swallowed; otherwise it opens
                    // in-app through WebFragment.
                    if (RandomSponsorBannerView.this.sponsor.isOpenInBrowser() || RandomSponsorBannerView.this.organizationManager.getAppSettings().isOpenAllLinksInBrowser()) {
                        try {
                            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RandomSponsorBannerView.this.sponsor.getUrl())));
                        } catch (Exception ignored) {
                        }
                    } else {
                        WebFragment.openUrl(mainActivity, RandomSponsorBannerView.this.sponsor.getName(), RandomSponsorBannerView.this.sponsor.getUrl(), false);
                    }
                }
            }

        });
    }

    /**
     * Records a hit only for a visible banner that has a sponsor, so nothing is counted while it
     * is gone. A site id of 0 is sent as a null district id.
     */
    private void addStat(SponsorHitType hitType) {
        if (this.sponsor != null && this.getVisibility() == View.VISIBLE) {
            final Integer districtId = deploymentConfiguration.getSiteId() == 0
                    ? null
                    : deploymentConfiguration.getSiteId();
            final SponsorHitStatistics sponsorHitStatistics = new SponsorHitStatistics();
            sponsorHitStatistics.setDistrictId(districtId);
            sponsorHitStatistics.setOrgId(this.organizationManager.getCurrentOrgId());
            sponsorHitStatistics.setSponsorId(this.sponsor.getNodeId());
            sponsorHitStatistics.setTimestamp(DateTime.now());
            sponsorHitStatistics.setHitType(hitType);
            this.sponsorService.addStat(sponsorHitStatistics);
        }
    }

    /**
     * Each call clears the click guard, then returns early if the context is no longer usable or
     * the banner is hidden.
     */
    public void loadNextSponsor() {
        this.clicked = false;

        if (ContextUtils.isContextInvalid(this.context)) {
            return;
        }

        if (this.hidden) {
            return;
        }

        // No sponsor marks the banner hidden, which ends the rotation until forceShow.
        this.sponsor = this.sponsorService.getNextSponsor();
        if (sponsor == null || hidden) {
            this.hidden = true;
            this.hide();
            return;
        }

        String sponsorImageUrl = this.sponsorService.getSponsorImageUrl(this.sponsor);
        // A sponsor without an image URL is skipped by asking for the next one at once.
        if (StringUtils.isNullOrEmpty(sponsorImageUrl)) {
            this.loadNextSponsor();
            return;
        }

        // The image is requested for the screen width, and both the disk cache and the memory
        // cache may serve it.
        final GlideUrl urlToLoad = SiaGlide.getUrl(this.context, sponsorImageUrl, true, DisplayUtils.getScreenWidth());

        GlideApp.with(this.context)
                .asBitmap()
                .load(urlToLoad)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .priority(Priority.HIGH)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The banner may have been hidden while the image loaded; the result is
                        // then dropped and no further load is scheduled.
                        if (hidden) {
                            return;
                        }

                        RandomSponsorBannerView.this.show();
                        // When the subclass runs this off the main thread, the bitmap is set
                        // later, after the Served hit and the next load have already been queued.
                        RandomSponsorBannerView.this.calculateBackgroundColor(resource);
                        RandomSponsorBannerView.this.addStat(SponsorHitType.Served);
                        RandomSponsorBannerView.this.scheduleNextSponsor();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        super.onLoadFailed(placeholder);

                        if (hidden) {
                            return;
                        }

                        // A failed image hides the banner and moves straight on to the next
                        // sponsor.
                        RandomSponsorBannerView.this.hide();
                        RandomSponsorBannerView.this.loadNextSponsor();
                    }
                });
    }

    /**
     * Removes any pending rotation before posting a new one, so this handler holds at most one
     * queued loadNextSponsor. Example: a duration of 0 gives 8 × 1000 = 8000 ms; a duration of 15
     * gives 15000 ms.
     */
    private void scheduleNextSponsor() {
        if (this.sponsor == null || this.hidden) {
            return;
        }

        int duration = this.sponsor.getDuration() <= 0 ? DEFAULT_DURATION : this.sponsor.getDuration();
        if (this.timerHandler != null && this.updateRunnable != null) {
            timerHandler.removeCallbacks(this.updateRunnable);
        }

        if (this.timerHandler == null) {
            this.timerHandler = new Handler(Looper.getMainLooper());
        }

        this.updateRunnable = RandomSponsorBannerView.this::loadNextSponsor;
        this.timerHandler.postDelayed(updateRunnable, duration * 1000);
    }

    /**
     * Unlike hide, this sets hidden, so the rotation stops at its next step; the pending timer is
     * not removed here.
     */
    public void forceHide() {
        this.setVisibility(GONE);
        this.hidden = true;
    }

    public void forceShow() {
        this.hidden = false;
        this.setVisibility(VISIBLE);
    }

    /**
     * Changes visibility only; the hidden flag and the schedule stay as they are, so a later load
     * can show the banner again.
     */
    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * Ignored while hidden, so forceHide takes precedence over image-load callbacks.
     */
    public void show() {
        if (this.hidden) {
            return;
        }

        this.setVisibility(VISIBLE);
    }

    /**
     * Derives a backing color from the bitmap with the app background color as the other argument,
     * then passes both to onBackgroundColorCalculated, which sets the image and shows the banner.
     */
    protected void calculateBackgroundColor(Bitmap bitmap) {
        int color = DisplayUtils.getDominantColor(bitmap, organizationManager.getAppTheme().getAppBackgroundColor());
        onBackgroundColorCalculated(bitmap, color);
    }

    protected void onBackgroundColorCalculated(Bitmap bitmap, int color) {
        this.randomSponsorBannerImage.setBackgroundColor(color);
        this.randomSponsorBannerImage.setImageBitmap(bitmap);
        this.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending callback stops the handler from calling loadNextSponsor on a
        // detached view.
        this.stopSponsorSchedule();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // reset the click guard so the banner can be tapped again
        this.clicked = false;
    }

    /**
     * Clears both references, so the next scheduleNextSponsor creates a fresh main-thread handler.
     */
    public void stopSponsorSchedule() {
        if (this.timerHandler != null && this.updateRunnable != null) {
            timerHandler.removeCallbacks(this.updateRunnable);
        }
        this.timerHandler = null;
        this.updateRunnable = null;
    }

}
