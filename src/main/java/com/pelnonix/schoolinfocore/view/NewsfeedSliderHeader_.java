/*
 * Wires NewsfeedSliderHeader to its layout and services using AndroidAnnotations. Each constructor
 * runs init_ to fetch the network checker, organization manager, preferences and toaster
 * singletons. onFinishInflate inflates newsfeed_slider_header once and notifies onViewChanged,
 * which looks up the views and hooks the arrow holders to the parent's click handlers. The build
 * factories call onFinishInflate before returning, so the views are bound before bind is called;
 * when the view is inflated from XML, the framework makes that call.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsfeedSliderHeader_ extends NewsfeedSliderHeader
    implements HasViews, OnViewChangedListener {

  /**
   * Keeps a repeated onFinishInflate from inflating the layout into this view a second time.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public NewsfeedSliderHeader_(Context context) {
    super(context);
    init_();
  }

  public NewsfeedSliderHeader_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public NewsfeedSliderHeader_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static NewsfeedSliderHeader build(Context context) {
    NewsfeedSliderHeader_ instance = new NewsfeedSliderHeader_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.newsfeed_slider_header, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Registration goes to this instance's notifier while it is installed, and the previous
    // notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    networkCheckerService = NetworkCheckerService_.getInstance_(getContext());
    organizationManager = OrganizationManager_.getInstance_(getContext());
    preferencesManager = PreferencesManager_.getInstance_(getContext());
    toaster = Toaster_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  public static NewsfeedSliderHeader build(Context context, AttributeSet attrs) {
    NewsfeedSliderHeader_ instance = new NewsfeedSliderHeader_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static NewsfeedSliderHeader build(Context context, AttributeSet attrs, int defStyle) {
    NewsfeedSliderHeader_ instance = new NewsfeedSliderHeader_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    sliderImage = (ImageView) hasViews.internalFindViewById(R.id.sliderImage);
    sliderText = (ScrollTextView) hasViews.internalFindViewById(R.id.sliderText);
    sliderTextContainer = (LinearLayout) hasViews.internalFindViewById(R.id.sliderTextContainer);
    loadingSpinner = (ProgressBar) hasViews.internalFindViewById(R.id.sliderLoadingSpinner);
    leftArrow = (ImageButton) hasViews.internalFindViewById(R.id.headerLeftArrow);
    rightArrow = (ImageButton) hasViews.internalFindViewById(R.id.headerRightArrow);
    // Clicks are taken on the holder views around the arrows; a layout without a holder id gets no
    // listener on that side.
    View viewById_headerLeftArrowHolder = hasViews.internalFindViewById(R.id.headerLeftArrowHolder);
    View viewById_headerRightArrowHolder = hasViews.internalFindViewById(R.id.headerRightArrowHolder);

    if (viewById_headerLeftArrowHolder != null) {
      viewById_headerLeftArrowHolder.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Routes to onLeftArrowClick, which shows the previous slide when there are at least
          // two.
          NewsfeedSliderHeader_.this.onLeftArrowClick();
        }
      });
    }
    if (viewById_headerRightArrowHolder != null) {
      viewById_headerRightArrowHolder.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewsfeedSliderHeader_.this.onRightArrowClick();
        }
      });
    }
  }

}
