/*
 * Adds lifecycle wiring to RegisterAddressFragment: onCreate makes this fragment's own notifier
 * current, registers the fragment on it, fetches the AppThemeService and OrganizationManager
 * instances, and then puts the previous notifier back. onCreateView uses the superclass view, or
 * inflates the address layout if that is null. onViewCreated fires the notifier, which calls
 * onViewChanged to bind the address fields and then run afterViewsRegisterAddressFragment.
 * onDestroyView drops every view reference. FragmentBuilder_ creates instances of this class with
 * their arguments set.
 */
package com.pelnonix.schoolinfocore.fragment.login.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterAddressFragment_
        extends RegisterAddressFragment
        implements BeanHolder, HasViews, OnViewChangedListener
    {
        /**
         * Root view kept from onCreateView; internalFindViewById searches only inside it and
         * returns null before onCreateView or after onDestroyView.
         */
        private View contentView_;
        /**
         * Each fragment has its own notifier, so registering in init_ attaches this fragment only
         * to its own view-changed callback.
         */
        private final OnViewChangedNotifier onViewChangedNotifier_ = (new OnViewChangedNotifier());
        /**
         * Bean lookup keyed by class; getBean returns null for any type that was never passed to
         * putBean.
         */
        private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The swap must come before init_ so registerOnViewChangedListener goes to this
            // fragment's notifier; restoring afterwards sends later registrations back to the
            // previous notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            init_(savedInstanceState);
            super.onCreate(savedInstanceState);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // The cast to T is unchecked, so a wrong view type fails with ClassCastException at
            // the caller's cast, not here.
            return (((contentView_) == null)?null:((T) contentView_.findViewById(id)));
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            // A view from the superclass wins; the address layout is inflated only when the
            // superclass returns null.
            contentView_ = super.onCreateView(inflater, container, savedInstanceState);
            if (contentView_ == null) {
                contentView_ = inflater.inflate(R.layout.fragment_register_address, container, false);
            }
            return contentView_;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clearing the references stops a fragment on the back stack from holding a destroyed
            // view tree; onViewChanged assigns them again when a new view is created.
            contentView_ = null;
            addressLine = null;
            addressZip = null;
            addressCity = null;
            addressState = null;
            addressStateLabel = null;
            addressCountry = null;
            addressCountryLabel = null;
            countryError = null;
            stateError = null;
        }

        private void init_(Bundle savedInstanceState) {
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            // Both services are fetched with getActivity(), so init_ depends on onCreate running
            // after the fragment is attached.
            appThemeService = AppThemeService_.getInstance_(getActivity());
            organizationManager = OrganizationManager_.getInstance_(getActivity());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The superclass runs first; the notification then reaches onViewChanged because init_
            // registered this fragment.
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        public static FragmentBuilder_ builder() {
            return new FragmentBuilder_();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getBean(Class<T> beanType) {
            return ((T) beans_.get(beanType));
        }

        @Override
        public <T> void putBean(Class<T> beanType, T bean) {
            beans_.put(beanType, bean);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Each lookup returns null if the id is missing from the inflated layout.
            addressLine = ((AppCompatEditText) hasViews.internalFindViewById(R.id.registerAddressLine));
            addressZip = ((AppCompatEditText) hasViews.internalFindViewById(R.id.registerAddressZip));
            addressCity = ((AppCompatEditText) hasViews.internalFindViewById(R.id.registerAddressCity));
            addressState = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.registerAddressState));
            addressStateLabel = ((TextView) hasViews.internalFindViewById(R.id.registerAddressStateLabel));
            addressCountry = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.registerAddressCountry));
            addressCountryLabel = ((TextView) hasViews.internalFindViewById(R.id.registerAddressCountryLabel));
            countryError = ((TextView) hasViews.internalFindViewById(R.id.registerCountryError));
            stateError = ((TextView) hasViews.internalFindViewById(R.id.registerStateError));
            // The hook runs only after all nine fields are assigned, so it can use any of them.
            afterViewsRegisterAddressFragment();
        }

        public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RegisterAddressFragment>
        {


            @Override
            public RegisterAddressFragment build() {
                RegisterAddressFragment_ fragment_ = new RegisterAddressFragment_();
                // Arguments collected by the builder become the fragment's arguments; the concrete
                // subclass is returned as its base type.
                fragment_.setArguments(args);
                return fragment_;
            }
        }
    }
