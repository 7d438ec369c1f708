/*
 * Extends ChangePasswordFragment with the wiring its annotations ask for. During onCreate it fills
 * the bean fields from each class's getInstance_ with the hosting activity. When the parent
 * returns no view, it inflates fragment_change_password. Once the view exists it looks up the four
 * views, attaches the click handler and runs the after-views setup. changePassword is overridden
 * to run the parent's request on BackgroundExecutor, and the view fields are cleared in
 * onDestroyView.
 */
package com.pelnonix.schoolinfocore.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangePasswordFragment_ extends ChangePasswordFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier current so the registration in init_ binds to it, then
    // restores the previous notifier so other components are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Beans are assigned before super.onCreate runs, so the parent already sees them set.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The layout is inflated only when the parent supplies no view of its own.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_change_password, container, false);
    }
    return contentView_;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged now that the view exists, binding fields and running
    // changePasswordFragmentAfterViews.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView or after onDestroyView, when there is no view to search.
    return (contentView_==null)?null:(T) contentView_.findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    organizationManager = OrganizationManager_.getInstance_(getActivity());
    appThemeService = AppThemeService_.getInstance_(getActivity());
    apiClient = ApiClient_.getInstance_(getActivity());
    preferencesManager = PreferencesManager_.getInstance_(getActivity());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Drops references to the destroyed view hierarchy; onViewChanged assigns them again when a
    // new view is created.
    info = null;
    password = null;
    confirmPassword = null;
    changePasswordButton = null;
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  /**
   * build returns this subclass rather than the plain parent, passing the collected arguments
   * along.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChangePasswordFragment> {

    @Override
    public ChangePasswordFragment build() {
      ChangePasswordFragment_ fragment_ = new ChangePasswordFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

  /**
   * Beans keyed by class: getBean returns null for a class never put, and putting the same class
   * again replaces the earlier bean.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    info = (TextView) hasViews.internalFindViewById(R.id.changePasswordInfo);
    password = (AppCompatEditText) hasViews.internalFindViewById(R.id.changePasswordPassword);
    confirmPassword = (AppCompatEditText) hasViews.internalFindViewById(R.id.changePasswordConfirmPassword);
    changePasswordButton = (Button) hasViews.internalFindViewById(R.id.changePasswordButton);
    // The click handler is attached only when the button exists in the layout.
    if (changePasswordButton != null) {
      changePasswordButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ChangePasswordFragment_.this.changePasswordClick();
        }
      });
    }
    // Runs after the four fields are bound, so the theming calls act on the views just found.
    changePasswordFragmentAfterViews();
  }

  @Override
  protected void changePassword() {
    // Runs the parent's network call off the main thread with no delay.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ChangePasswordFragment_.super.changePassword();
        } catch (Throwable e) {
          // Hands any failure to the default uncaught exception handler so it is not silently lost
          // on the worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }
}
