/*
 * Subclass that builds the banner's layout, binds its views, supplies its services and controls
 * which thread each step runs on. The constructor fills the service fields. onFinishInflate
 * inflates random_sponsor_banner once and triggers onViewChanged, which binds the image and
 * container and then calls afterViews. Color calculation runs on a background executor, while
 * show, hide, forceShow, forceHide and onBackgroundColorCalculated run on the main thread, posting
 * themselves there when called from another thread.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.SponsorService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RandomSponsorBannerView_
        extends RandomSponsorBannerView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents inflating twice when both the framework and a build method call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RandomSponsorBannerView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code is not inflated from XML, so onFinishInflate is called here to load
     * the layout and run afterViews before the view is returned.
     */
    public static RandomSponsorBannerView build(Context context) {
        RandomSponsorBannerView_ instance = new RandomSponsorBannerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static RandomSponsorBannerView build(Context context, AttributeSet attrs) {
        RandomSponsorBannerView_ instance = new RandomSponsorBannerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps in this view's notifier while registering, so the listener attaches to this instance
     * only, then restores the previous notifier for any enclosing construction. Services come from
     * their getInstance_ accessors using the view's context.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        apiClient = ApiClient_.getInstance_(getContext());
        sponsorService = SponsorService_.getInstance_(getContext());
        organizationManager = OrganizationManager_.getInstance_(getContext());
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(getContext());
        preferencesManager = PreferencesManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public RandomSponsorBannerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notification because onViewChanged looks up the
            // inflated children by id.
            inflate(getContext(), R.layout.random_sponsor_banner, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // afterViews runs last because it sizes randomSponsorBannerImage and colors the container,
        // so both must already be bound.
        randomSponsorBannerImage = (ImageView) hasViews.internalFindViewById(R.id.randomSponsorBannerImage);
        randomSponsorBannerContainer = (LinearLayout) hasViews.internalFindViewById(R.id.randomSponsorBannerContainer);
        afterViews();
    }

    @Override
    public void forceHide() {
        // Visibility changes touch views, so a call from another thread is posted to the UI thread
        // with no delay; on the main thread it runs at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.forceHide();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RandomSponsorBannerView_.super.forceHide();
                }
            }, 0L);
        }
    }

    @Override
    public void forceShow() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.forceShow();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RandomSponsorBannerView_.super.forceShow();
                }
            }, 0L);
        }
    }

    @Override
    public void hide() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hide();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RandomSponsorBannerView_.super.hide();
                }
            }, 0L);
        }
    }

    @Override
    public void show() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.show();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RandomSponsorBannerView_.super.show();
                }
            }, 0L);
        }
    }

    @Override
    protected void onBackgroundColorCalculated(final Bitmap bitmap, final int color) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onBackgroundColorCalculated(bitmap, color);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RandomSponsorBannerView_.super.onBackgroundColorCalculated(bitmap, color);
                }
            }, 0L);
        }
    }

    @Override
    protected void calculateBackgroundColor(final Bitmap bitmap) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RandomSponsorBannerView_.super.calculateBackgroundColor(bitmap);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
