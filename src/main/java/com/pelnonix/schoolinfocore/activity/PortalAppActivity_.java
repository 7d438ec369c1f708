/*
 * Concrete PortalAppActivity subclass that fills the parent's fields and then hands control to it.
 * onCreate puts its own view-change notifier in place and runs init_, which assigns the location
 * manager and every service bean and then calls afterInjectPortalAppActivity. Only after that does
 * the parent's onCreate run. Any setContentView call then notifies onViewChanged, which looks up
 * four views and calls afterViewsPortalAppActivity. fetchRootModel is kept on the main thread. The
 * nested IntentBuilder_ opens this activity from a context, a platform fragment or a support
 * fragment.
 */
package com.pelnonix.schoolinfocore.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.SubscriptionService_;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppIconService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.DistrictService_;
import com.pelnonix.schoolinfocore.service.ExternalSchoolService_;
import com.pelnonix.schoolinfocore.service.PortalDataService_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.StartupService_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortalAppActivity_ extends PortalAppActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier that is current only while onCreate runs, so the listener registered in init_
     * belongs to this instance; each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder. It starts empty and changes only through putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier and keeps the one it replaces, so the registration in
        // init_ attaches here without disturbing any outer setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so every field is set before the parent's code
        // runs or a setContentView call reaches onViewChanged.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so registrations made after creation do not land on this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Each service comes from a getInstance_ factory that takes this activity as its context;
     * StartupService_ and SubscriptionService_ also get a null second argument. The after-inject
     * hook is called only once every field is assigned.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        locationManager = ((LocationManager) this.getSystemService(Context.LOCATION_SERVICE));
        toaster = Toaster_.getInstance_(this);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(this);
        externalSchoolService = ExternalSchoolService_.getInstance_(this);
        startupService = StartupService_.getInstance_(this, null);
        portalDataService = PortalDataService_.getInstance_(this);
        apiClient = ApiClient_.getInstance_(this);
        districtService = DistrictService_.getInstance_(this);
        appThemeService = AppThemeService_.getInstance_(this);
        preferencesManager = PreferencesManager_.getInstance_(this);
        subscriptionService = SubscriptionService_.getInstance_(this, null);
        appIconService = AppIconService_.getInstance_(this);
        afterInjectPortalAppActivity();
    }

    /**
     * Each setContentView overload first lets the platform install the layout and then notifies,
     * so the view lookups run against the new hierarchy.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PortalAppActivity_.IntentBuilder_ intent(Context context) {
        return new PortalAppActivity_.IntentBuilder_(context);
    }

    public static PortalAppActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PortalAppActivity_.IntentBuilder_(fragment);
    }

    public static PortalAppActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new PortalAppActivity_.IntentBuilder_(fragment);
    }

    /**
     * Unchecked cast; returns null when nothing was stored for the class.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for any id missing from the current layout, so these fields
        // are only as complete as the layout passed to setContentView.
        progress = hasViews.internalFindViewById(R.id.progress);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        mainContainer = hasViews.internalFindViewById(R.id.mainContainer);
        fragmentContainer = hasViews.internalFindViewById(R.id.fragmentContainer);
        // Called only after all four view fields are assigned.
        afterViewsPortalAppActivity();
    }

    @Override
    protected void fetchRootModel() {
        // On the main thread the parent's method runs at once. From any other thread it is posted
        // to the UI thread with no delay and an empty id, so the caller returns before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.fetchRootModel();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PortalAppActivity_.super.fetchRootModel();
                }
            }, 0L);
        }
    }

    /**
     * Builds the intent for this activity. It remembers which kind of fragment, if any, should
     * receive the result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<PortalAppActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PortalAppActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment has to be attached when
            // the builder is made.
            super(fragment.getActivity(), PortalAppActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PortalAppActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses who starts the activity in this order: support fragment, platform fragment,
         * activity context, and finally any other context. In the last case startActivity is used,
         * the request code is dropped and no result comes back. The support-fragment path does not
         * pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
