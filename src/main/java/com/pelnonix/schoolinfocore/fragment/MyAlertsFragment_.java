/*
 * Wires MyAlertsFragment into its lifecycle. onCreate fills the service fields through
 * getInstance_ calls and reads the "title" argument; onCreateView inflates fragment_my_alerts;
 * onViewCreated finds the views and runs the after-views hooks. Four methods are also moved
 * between threads: checkIfSubscribed and subscribe run on BackgroundExecutor, off the main thread,
 * while setCategoryInfoText and checkIfSubscribedDone are posted to the main thread when called
 * from elsewhere. FragmentBuilder_ creates instances with a title argument.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.NewsfeedCategorySubscriptionAdapter_;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyAlertsFragment_ extends MyAlertsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Same key as the "title" literal read in injectFragmentArguments_ and written by the builder.
     */
    public static final String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Backing map for getBean and putBean; nothing in this class puts entries into it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed while init_ runs, so registerOnViewChangedListener
        // attaches to it; the previous one is restored afterwards.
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
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins; the layout is inflated only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_alerts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are cleared here; the base class's null checks for categoryInfoText and
        // mainSwitch rely on this.
        contentView_ = null;
        myAlertsContainer = null;
        myAlertsEnableContainer = null;
        myAlertsCategoriesContainer = null;
        myAlertsCategories = null;
        mainSwitch = null;
        myAlertsEnableLabel = null;
        categoryInfoText = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Order matters: afterInjectMyAlertsFragment runs last because it uses
        // categorySubscriptionAdapter, which is created here with this fragment passed in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        firebaseTokenService = FirebaseTokenService_.getInstance_(getActivity());
        categorySubscriptionAdapter = NewsfeedCategorySubscriptionAdapter_.getInstance_(getActivity(), this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        afterInjectMyAlertsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, which binds every view field.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyAlertsFragment_.FragmentBuilder_ builder() {
        return new MyAlertsFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        myAlertsContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.myAlertsContainer));
        myAlertsEnableContainer = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.myAlertsEnableContainer));
        myAlertsCategoriesContainer = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.myAlertsCategoriesContainer));
        myAlertsCategories = ((ListView) hasViews.internalFindViewById(R.id.myAlertsCategories));
        // The switch's layout id is myAlertsEnable, unlike the field name.
        mainSwitch = ((Switch) hasViews.internalFindViewById(R.id.myAlertsEnable));
        myAlertsEnableLabel = ((TextView) hasViews.internalFindViewById(R.id.myAlertsEnableLabel));
        categoryInfoText = ((TextView) hasViews.internalFindViewById(R.id.myAlertsCategoryInfoText));
        // The base class's after-views hook runs before this screen's setup.
        afterViewsContentFragmentBase();
        afterViewsMyAlertsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
        }
    }

    @Override
    protected void setCategoryInfoText(final boolean mainSwitchState) {
        // Runs directly on the main thread; otherwise it is posted there with no delay, because
        // subscribe and checkIfSubscribed call these from background tasks.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setCategoryInfoText(mainSwitchState);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyAlertsFragment_.super.setCategoryInfoText(mainSwitchState);
                }

            }, 0L);
        }
    }

    @Override
    protected void checkIfSubscribedDone(final boolean isSubscribed) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.checkIfSubscribedDone(isSubscribed);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyAlertsFragment_.super.checkIfSubscribedDone(isSubscribed);
                }

            }, 0L);
        }
    }

    @Override
    protected void checkIfSubscribed() {
        // The blocking server check runs in a background task; any Throwable goes to the default
        // uncaught-exception handler rather than being lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyAlertsFragment_.super.checkIfSubscribed();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void subscribe(final boolean subscribed, final Integer categoryId) {
        // Each call queues its own background task; main-switch and category requests share this
        // path.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyAlertsFragment_.super.subscribe(subscribed, categoryId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyAlertsFragment_.FragmentBuilder_, MyAlertsFragment>
    {


        @Override
        public MyAlertsFragment build() {
            // The arguments gathered by the builder become the fragment's arguments and are read
            // back in injectFragmentArguments_.
            MyAlertsFragment_ fragment_ = new MyAlertsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MyAlertsFragment_.FragmentBuilder_ title(String title) {
            // Stored under the same "title" key that injectFragmentArguments_ reads.
            args.putString("title", title);
            return this;
        }

    }

}
