/*
 * Builds the list row for one newsfeed category. The constructor fetches the preferences,
 * organization and theme services through their getInstance_ accessors. onFinishInflate inflates
 * the row layout once, then onViewChanged binds the name label and the toggle switch. Rows made
 * through build are inflated and bound before they are returned.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsfeedCategoryListItem_ extends NewsfeedCategoryListItem
    implements HasViews, OnViewChangedListener {

  /**
   * Set on the first onFinishInflate so repeated calls add the layout's children only once.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public NewsfeedCategoryListItem_(Context context) {
    super(context);
    init_();
  }

  public static NewsfeedCategoryListItem build(Context context) {
    NewsfeedCategoryListItem_ instance = new NewsfeedCategoryListItem_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.list_item_newsfeedcategory, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The static notifier is swapped in only while this row registers itself, and then the
    // previous one is restored. This sends the registration to this instance's notifier and leaves
    // any enclosing view's notifier unchanged.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    preferencesManager = PreferencesManager_.getInstance_(getContext());
    organizationManager = OrganizationManager_.getInstance_(getContext());
    appThemeService = AppThemeService_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    newsfeedCategoryName = (TextView) hasViews.internalFindViewById(R.id.newsfeedCategoryName);
    newsfeedCategoryToggle = (Switch) hasViews.internalFindViewById(R.id.newsfeedCategoryToggle);
    if (newsfeedCategoryToggle != null) {
      // The listener ignores the checked value and calls newsfeedCategoryToggleClick on every
      // state change, including changes made with setChecked from code. The new state is not
      // passed on.
      newsfeedCategoryToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
          NewsfeedCategoryListItem_.this.newsfeedCategoryToggleClick();
        }
      });
    }
  }

}
