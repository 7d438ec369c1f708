/*
 * Adds lifecycle wiring and threading to RegisterBasicInfoFragment. onCreate makes this fragment's
 * own notifier current and runs init_, which registers the fragment, fetches the LocationManager
 * and AppThemeService, and calls afterInjectRegisterBasicInfoFragment; the previous notifier is
 * restored after super.onCreate. onViewCreated fires the notifier, which calls onViewChanged to
 * bind the eight views and then run afterViewsRegisterBasicInfoFragment. The three field-setup
 * methods run directly on the main thread or are posted to it from other threads. requestLocation
 * is always posted to the main thread. onDestroyView drops the view references, and
 * FragmentBuilder_ creates instances of this class.
 */
package com.pelnonix.schoolinfocore.fragment.login.register;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterBasicInfoFragment_
        extends RegisterBasicInfoFragment
        implements BeanHolder, HasViews, OnViewChangedListener
    {
        /**
         * Root view searched by internalFindViewById; it is null outside the onCreateView to
         * onDestroyView span, and lookups then return null.
         */
        private View contentView_;
        private final OnViewChangedNotifier onViewChangedNotifier_ = (new OnViewChangedNotifier());
        private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The swap must come before init_ so the registration in init_ lands on this
            // fragment's notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            init_(savedInstanceState);
            super.onCreate(savedInstanceState);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return (((contentView_) == null)?null:((T) contentView_.findViewById(id)));
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            // A view from the superclass wins; the basic-info layout is inflated only when the
            // superclass returns null.
            contentView_ = super.onCreateView(inflater, container, savedInstanceState);
            if (contentView_ == null) {
                contentView_ = inflater.inflate(R.layout.fragment_register_basic_info, container, false);
            }
            return contentView_;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Only the view references are cleared; selectedRole, location and the flags survive
            // into the next view.
            contentView_ = null;
            firstName = null;
            lastName = null;
            phoneNumber = null;
            studentId = null;
            grade = null;
            roleSelector = null;
            roleSelectorLabel = null;
            roleSelectorError = null;
        }

        private void init_(Bundle savedInstanceState) {
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            // locationManager is assigned before the after-inject hook runs, because that hook may
            // build the location listener.
            locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
            appThemeService = AppThemeService_.getInstance_(getActivity());
            // This runs in onCreate, before views are bound, so the hook can rely only on injected
            // fields and not on any view.
            afterInjectRegisterBasicInfoFragment();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The superclass runs first; the notifier then calls onViewChanged on this fragment
            // because init_ registered it.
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
            firstName = ((AppCompatEditText) hasViews.internalFindViewById(R.id.registerFirstName));
            lastName = ((AppCompatEditText) hasViews.internalFindViewById(R.id.registerLastName));
            phoneNumber = ((AppCompatEditText) hasViews.internalFindViewById(R.id.registerPhoneNumber));
            studentId = ((AppCompatEditText) hasViews.internalFindViewById(R.id.registerStudentId));
            grade = ((AppCompatEditText) hasViews.internalFindViewById(R.id.registerGrade));
            roleSelector = ((AppCompatSpinner) hasViews.internalFindViewById(R.id.registerRoleSelector));
            roleSelectorLabel = ((TextView) hasViews.internalFindViewById(R.id.registerRoleSelectorLabel));
            roleSelectorError = ((TextView) hasViews.internalFindViewById(R.id.registerRoleError));
            // The hook runs after every view is bound, so setup and the spinner wiring see
            // non-null references when the ids exist in the layout.
            afterViewsRegisterBasicInfoFragment();
        }

        @Override
        protected void setupPhoneNumberInput() {
            // From the main thread, which includes the spinner's selection callback, the
            // superclass runs at once. From any other thread it is posted with no delay, so it
            // runs later and not before this method returns.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.setupPhoneNumberInput();
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        RegisterBasicInfoFragment_ .super.setupPhoneNumberInput();
                    }
                }, 0L);
            }
        }

        @Override
        protected void setupStudentIdInput() {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.setupStudentIdInput();
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        RegisterBasicInfoFragment_ .super.setupStudentIdInput();
                    }
                }, 0L);
            }
        }

        @Override
        protected void setupGradeInput() {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.setupGradeInput();
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        RegisterBasicInfoFragment_ .super.setupGradeInput();
                    }
                }, 0L);
            }
        }

        @Override
        public void requestLocation() {
            // The call is posted even from the main thread, so permission prompts and the dialog
            // always start on the main looper. This also covers the Bus subscriber that calls
            // requestLocation with the default thread mode, which runs on the posting thread; the
            // effect is always deferred, never immediate.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    RegisterBasicInfoFragment_ .super.requestLocation();
                }
            }, 0L);
        }

        public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RegisterBasicInfoFragment>
        {


            @Override
            public RegisterBasicInfoFragment build() {
                // Arguments from the builder are attached to a new instance of this subclass, and
                // it is returned as the base type.
                RegisterBasicInfoFragment_ fragment_ = new RegisterBasicInfoFragment_();
                fragment_.setArguments(args);
                return fragment_;
            }
        }
    }
