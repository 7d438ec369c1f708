/*
 * A subclass of RegisterAdditionalInfoFragment that supplies its injected parts. In onCreate it
 * registers for view-change callbacks and obtains the AppThemeService and OrganizationManager
 * instances. Once the view is created, it binds the eight spinner and label fields and then calls
 * afterViewsRegisterAdditionalInfoFragment. It also routes updateUI onto the main thread.
 * onDestroyView clears the view fields again, and the nested builder creates instances carrying
 * the builder's argument bundle.
 */
package com.pelnonix.schoolinfocore.fragment.login.register;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterAdditionalInfoFragment_
  extends RegisterAdditionalInfoFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Temporarily makes this fragment's notifier current so that the registration in init_ targets
    // it. The previous notifier is restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public <T extends View> T internalFindViewById(int id) {
    // Returns null whenever there is no content view, that is, before onCreateView or after
    // onDestroyView.
    return ((contentView_ == null)?null:((T)(contentView_.findViewById(id))));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the superclass takes priority. Otherwise
    // fragment_register_additional_info is inflated without attaching it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_register_additional_info, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // From here until the next onViewChanged, these fields are null, so methods that touch the
    // views must not run in that window.
    preferredLanguage = null;
    preferredLanguageLabel = null;
    maritalStatus = null;
    maritalStatusLabel = null;
    householdIncome = null;
    householdIncomeLabel = null;
    registeredToVote = null;
    registeredToVoteLabel = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Both services are assigned before super.onCreate, so the superclass can use them from its
    // own onCreate onward.
    appThemeService = AppThemeService_.getInstance_(getActivity());
    organizationManager = OrganizationManager_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged on this fragment, which binds the fields and then runs the afterViews
    // setup.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static RegisterAdditionalInfoFragment_.FragmentBuilder_ builder() {
    return new RegisterAdditionalInfoFragment_.FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  public<T >T getBean(Class<T> beanClass) {
    // Returns null for any class that was never stored with putBean.
    return ((T) beans_.get(beanClass));
  }

  public<T >void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  public void onViewChanged(HasViews hasViews) {
    preferredLanguage = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.registerPreferredLanguage));
    preferredLanguageLabel = ((TextView) hasViews.internalFindViewById(R.id.registerPreferredLanguageLabel));
    maritalStatus = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.registerMaritalStatus));
    maritalStatusLabel = ((TextView) hasViews.internalFindViewById(R.id.registerMaritalStatusLabel));
    householdIncome = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.registerHouseholdIncome));
    householdIncomeLabel = ((TextView) hasViews.internalFindViewById(R.id.registerHouseholdIncomeLabel));
    registeredToVote = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.registerRegisteredToVote));
    registeredToVoteLabel = ((TextView) hasViews.internalFindViewById(R.id.registerRegisteredToVoteLabel));
    // Runs after all eight lookups, so the setup sees every bound field. A view missing from the
    // layout stays null.
    afterViewsRegisterAdditionalInfoFragment();
  }

  @Override
  protected void updateUI() {
    // On the main thread the call runs synchronously. From any other thread it is posted with an
    // empty id and zero delay, and this method returns before the update runs.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.updateUI();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          // Calls the superclass version explicitly; calling updateUI here would re-enter this
          // override.
          RegisterAdditionalInfoFragment_.super.updateUI();
        }

      }
      , 0L);
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<RegisterAdditionalInfoFragment_.FragmentBuilder_, RegisterAdditionalInfoFragment>
  {

    @Override
    public RegisterAdditionalInfoFragment build() {
      RegisterAdditionalInfoFragment_ fragment_ = new RegisterAdditionalInfoFragment_();
      // This builder defines no setters of its own, so args holds only what the base builder put
      // there.
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
