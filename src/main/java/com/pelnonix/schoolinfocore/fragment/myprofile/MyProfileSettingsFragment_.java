/*
 * Subclass of MyProfileSettingsFragment that supplies its services, its title argument, its layout
 * and its view fields, and runs four of its UI methods on the main thread. In onCreate this
 * fragment registers itself as a view listener, reads the title argument and looks up its
 * services. onCreateView keeps the root view, and onViewCreated then triggers onViewChanged. That
 * method finds each view inside the root, attaches the update click handler and runs the
 * after-views hooks. The view fields are cleared again in onDestroyView.
 */
package com.pelnonix.schoolinfocore.fragment.myprofile;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyProfileSettingsFragment_ extends MyProfileSettingsFragment
implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Bundle key written by FragmentBuilder_.title and read by injectFragmentArguments_; both of
   * those use the literal "title" rather than this constant.
   */
  public static final String TITLE_ARG = "title";
  /**
   * Root view kept from onCreateView; internalFindViewById searches only inside it and returns
   * null before onCreateView and after onDestroyView.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Store behind getBean and putBean, with one entry per class, so putting a second bean of the
   * same class replaces the first; getBean returns null for a class never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  /**
   * Assigns the superclass service fields from the given context; init_ passes getActivity(), so
   * this runs during onCreate, before any view exists.
   */
  private void setBeans_(final Context context) {
    contentTrackerService = ContentTrackerService_.getInstance_(context);
    appThemeService = AppThemeService_.getInstance_(context);
    apiClient = ApiClient_.getInstance_(context);
    toaster = Toaster_.getInstance_(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in so that the listener registered by init_ goes to this fragment's
    // notifier; init_ runs before super.onCreate so the services and title are already set when
    // the superclass runs, and the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass may return its own view; the default layout is inflated only when it returns
    // null, with attachToRoot false because the fragment's container attaches it.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_my_profile_settings, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears every bound view after super.onDestroyView so no field keeps the old hierarchy; if
    // the view is recreated, onViewChanged binds the fields again.
    contentView_ = null;
    root = null;
    availabilityInfoContainer = null;
    availabilityInfoIcon = null;
    fromContainer = null;
    toContainer = null;
    fromLabel = null;
    toLabel = null;
    from = null;
    to = null;
    dash = null;
    hideCb = null;
    turnOffUnreadConversationRemindersCb = null;
    days = null;
    updateButton = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    setBeans_(this.getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged with this fragment as the HasViews, so every lookup goes through
    // contentView_, which onCreateView has already set.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id that is missing from the layout yields null, which the cast accepts; an id that
    // belongs to a different widget type throws ClassCastException.
    root = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.myProfileSettingsRoot));
    availabilityInfoContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.settingsAvailabilityInfoContainer));
    availabilityInfoIcon = ((ImageView) hasViews.internalFindViewById(R.id.settingsAvailabilityInfoIcon));
    fromContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.settingsAvailableHoursFromContainer));
    toContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.settingsAvailableHoursToContainer));
    fromLabel = ((TextView) hasViews.internalFindViewById(R.id.settingsAvailableHoursFromLabel));
    toLabel = ((TextView) hasViews.internalFindViewById(R.id.settingsAvailableHoursToLabel));
    from = ((TextView) hasViews.internalFindViewById(R.id.settingsAvailableHoursFrom));
    to = ((TextView) hasViews.internalFindViewById(R.id.settingsAvailableHoursTo));
    dash = ((TextView) hasViews.internalFindViewById(R.id.settingsAvailableHoursDash));
    hideCb = ((AppCompatCheckBox) hasViews.internalFindViewById(R.id.settingsHideCheckBox));
    turnOffUnreadConversationRemindersCb = ((AppCompatCheckBox) hasViews.internalFindViewById(R.id.settingsTurnOffConversationMessageReminderCheckBox));
    days = ((RecyclerView) hasViews.internalFindViewById(R.id.settingsAvailabilityDays));
    updateButton = ((Button) hasViews.internalFindViewById(R.id.settingsUpdateButton));
    // The click handler is attached only when the layout contains the button; each click calls
    // onUpdateClick on this instance.
    if (updateButton != null) {
      updateButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          MyProfileSettingsFragment_.this.onUpdateClick();
        }
      });
    }
    // The base content-fragment hook runs before this fragment's own hook, so the base setup is
    // complete when afterViewsMyProfileSettingsFragment runs.
    afterViewsContentFragmentBase();
    afterViewsMyProfileSettingsFragment();
  }

  /**
   * Without arguments, or without the key, title keeps its current value; a key stored with null
   * sets title to null.
   */
  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_!= null) {
      if (args_.containsKey("title")) {
        title = args_.getString("title");
      }
    }
  }

  @Override
  protected void setFrom(final int hourOfDay, final int minuteOfHour) {
    // On the main thread the superclass method runs at once; on any other thread it is posted to
    // the UI thread with zero delay and the caller returns before it runs.
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.setFrom(hourOfDay, minuteOfHour);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          MyProfileSettingsFragment_.super.setFrom(hourOfDay, minuteOfHour);
        }
      }
      , 0);
    }
  }

  @Override
  protected void setTo(final int hourOfDay, final int minuteOfHour) {
    // Same thread dispatch as setFrom: it runs directly on the main thread and is posted
    // otherwise.
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.setTo(hourOfDay, minuteOfHour);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          MyProfileSettingsFragment_.super.setTo(hourOfDay, minuteOfHour);
        }
      }
      , 0);
    }
  }

  @Override
  protected void showInfoDialog() {
    // Same thread dispatch as setFrom, so the dialog is always shown from the main thread.
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.showInfoDialog();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          MyProfileSettingsFragment_.super.showInfoDialog();
        }
      }
      , 0);
    }
  }

  @Override
  protected void toggleTimeControls(final boolean enabled) {
    // Same thread dispatch; the enabled flag is final so the posted Runnable can capture it.
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.toggleTimeControls(enabled);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          MyProfileSettingsFragment_.super.toggleTimeControls(enabled);
        }
      }
      , 0);
    }
  }

  public static class FragmentBuilder_
  extends FragmentBuilder<FragmentBuilder_, MyProfileSettingsFragment> {


    @Override
    public MyProfileSettingsFragment build() {
      // Creates this subclass rather than the base fragment, so the service, argument and view
      // wiring above applies to the built instance.
      MyProfileSettingsFragment_ fragment_ = new MyProfileSettingsFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ title(String title) {
      // Stores the title in the builder's argument bundle, which build attaches to the fragment;
      // it returns the builder so calls can be chained.
      args.putString("title", title);
      return this;
    }
  }
}
