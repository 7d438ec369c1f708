/*
 * Subclass of MyProfileTabsFragment that supplies its services, its title argument, its layout and
 * its views, and controls which thread each setup step runs on. onCreate registers this fragment
 * as a view listener, reads the title argument and looks up six services. onViewCreated triggers
 * onViewChanged, which binds the pager, the tabs and the login view, then runs the after-views
 * hooks. Those hooks call init, which this class moves to a background executor. From there, the
 * calls the superclass makes to initForLogin or initForProfile reach the overrides here and are
 * posted back to the UI thread.
 */
package com.pelnonix.schoolinfocore.fragment.myprofile;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.LoadingDialogService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.view.NeedToLoginView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyProfileTabsFragment_ extends MyProfileTabsFragment
implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Bundle key written by FragmentBuilder_.title; injectFragmentArguments_ reads the same literal.
   */
  public static final String TITLE_ARG = "title";
  /**
   * Root view from onCreateView; internalFindViewById returns null whenever it is null.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Class-keyed store for getBean and putBean; a second bean of the same class replaces the first.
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
   * Assigns all six service fields used by the superclass; this runs in onCreate, before the
   * background init can read userProfileService or appSettingsService.
   */
  private void setBeans_(final Context context) {
    contentTrackerService = ContentTrackerService_.getInstance_(context);
    appThemeService = AppThemeService_.getInstance_(context);
    userProfileService = UserProfileService_.getInstance_(context);
    loadingDialogService = LoadingDialogService_.getInstance_(context);
    appSettingsService = AppSettingsService_.getInstance_(context);
    organizationManager = OrganizationManager_.getInstance_(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Listener registration in init_ goes to this fragment's notifier because it is installed for
    // the duration of the call; the previous notifier is restored once super.onCreate returns.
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
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Used only when the superclass supplies no view; attachToRoot is false because the
      // fragment's container attaches it.
      contentView_ = inflater.inflate(R.layout.fragment_my_profile_tabs, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Clears the three bound views so the fields do not keep the destroyed hierarchy;
    // onViewChanged binds them again on the next view creation.
    super.onDestroyView();
    contentView_ = null;
    viewPager = null;
    tabs = null;
    notLoggedInView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    setBeans_(this.getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged with this fragment, so lookups go through contentView_, which is set by
    // now.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.myProfileViewPager));
    tabs = ((TabLayout) hasViews.internalFindViewById(R.id.myProfileTabs));
    notLoggedInView = ((NeedToLoginView) hasViews.internalFindViewById(R.id.notLoggedInView));
    // The base hook runs before this fragment's hook, so the base setup is done when init starts.
    afterViewsContentFragmentBase();
    afterViewsMyProfileTabsFragment();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_!= null) {
      // The title is assigned only when the key is present; otherwise it keeps its current value.
      if (args_.containsKey("title")) {
        title = args_.getString("title");
      }
    }
  }

  @Override
  protected void initForLogin() {
    // When super.init runs on the background thread, this call is posted to the UI thread with
    // zero delay and returns at once. super.init then goes on to hideDialog without waiting for
    // the view changes.
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.initForLogin();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          MyProfileTabsFragment_.super.initForLogin();
        }
      }
      , 0);
    }
  }

  @Override
  protected void initForProfile() {
    // Same dispatch as initForLogin, so pager, tab and adapter setup always happen on the main
    // thread.
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.initForProfile();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {

        @Override
        public void run() {
          MyProfileTabsFragment_.super.initForProfile();
        }
      }
      , 0);
    }
  }

  @Override
  protected void init() {
    // Runs the superclass init on the background executor with an empty id, zero delay and an
    // empty serial. Its profile lookup therefore happens off the main thread, and this method
    // returns before it finishes.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          MyProfileTabsFragment_.super.init();
        } catch (Throwable e) {
          // Without this, a throwable from the task would not reach the default uncaught exception
          // handler; here it is passed on with the worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  public static class FragmentBuilder_
  extends FragmentBuilder<FragmentBuilder_, MyProfileTabsFragment> {


    @Override
    public MyProfileTabsFragment build() {
      // Builds this subclass, so its thread handling and wiring apply, and attaches the builder's
      // argument bundle.
      MyProfileTabsFragment_ fragment_ = new MyProfileTabsFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ title(String title) {
      // Stores the title for injectFragmentArguments_ and returns the builder for chaining.
      args.putString("title", title);
      return this;
    }
  }
}
