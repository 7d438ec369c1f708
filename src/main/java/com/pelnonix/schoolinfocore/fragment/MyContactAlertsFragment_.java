/*
 * Subclass of MyContactAlertsFragment that injects the adapter and services in onCreate and keeps
 * the root view for lookups. Once the view exists, it binds the list and runs the base and
 * contact-alerts after-view hooks. subscribe is moved onto a background executor. The builder
 * takes no arguments, and no fragment arguments are read.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactSubscriptionAdapter_;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyContactAlertsFragment_ extends MyContactAlertsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment's view listeners until onViewCreated fires them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this instance's notifier is current so that its registration lands
        // there. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass returns no view, left unattached for the fragment
            // manager.
            contentView_ = inflater.inflate(R.layout.fragment_my_contact_alerts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view references are cleared; the adapter and services stay for the fragment's
        // whole life.
        contentView_ = null;
        myContactAlertsList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        // The adapter is fetched with both the activity and this fragment. Every field is set
        // before super.onCreate.
        contactSubscriptionAdapter = ContactSubscriptionAdapter_.getInstance_(getActivity(), this);
        apiClient = ApiClient_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        firebaseTokenService = FirebaseTokenService_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the superclass's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyContactAlertsFragment_.FragmentBuilder_ builder() {
        return new MyContactAlertsFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T> T getBean(Class<T> key) {
        // Returns null for any class that was never put.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list must be bound before afterViewsMyContactAlertsFragment sets its adapter.
        myContactAlertsList = ((ListView) hasViews.internalFindViewById(R.id.myContactAlertsList));
        afterViewsContentFragmentBase();
        afterViewsMyContactAlertsFragment();
    }

    @Override
    protected void subscribe(final boolean subscribed, final int categoryId) {
        // The superclass's blocking subscribe runs on the background executor, so
        // onSubscriptionChanged returns at once. Any throwable goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyContactAlertsFragment_.super.subscribe(subscribed, categoryId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyContactAlertsFragment_.FragmentBuilder_, MyContactAlertsFragment>
    {


        @Override
        public MyContactAlertsFragment build() {
            // Returns the subclass so the injection runs. The arguments bundle is set but stays
            // empty, because this builder adds nothing.
            MyContactAlertsFragment_ fragment_ = new MyContactAlertsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
