package com.pelnonix.schoolinfocore.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.SubscriptionService_;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppIconService_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.DistrictService_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.StartupService_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DistrictSetupActivity_ extends DistrictSetupActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String OPENED_FROM_SCHOOL_SELECTION_EXTRA = "openedFromSchoolSelection";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        locationManager = ((LocationManager) this.getSystemService(Context.LOCATION_SERVICE));
        districtService = DistrictService_.getInstance_(this);
        preferencesManager = PreferencesManager_.getInstance_(this);
        apiClient = ApiClient_.getInstance_(this);
        appSettingsService = AppSettingsService_.getInstance_(this);
        subscriptionService = SubscriptionService_.getInstance_(this, null);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(this);
        appIconService = AppIconService_.getInstance_(this);
        startupService = StartupService_.getInstance_(this, null);
        toaster = Toaster_.getInstance_(this);
        appThemeService = AppThemeService_.getInstance_(this);
        injectExtras_();
    }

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

    public static DistrictSetupActivity_.IntentBuilder_ intent(Context context) {
        return new DistrictSetupActivity_.IntentBuilder_(context);
    }

    public static DistrictSetupActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new DistrictSetupActivity_.IntentBuilder_(fragment);
    }

    public static DistrictSetupActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new DistrictSetupActivity_.IntentBuilder_(fragment);
    }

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
        progress = hasViews.internalFindViewById(R.id.progress);
        mainContainer = hasViews.internalFindViewById(R.id.mainContainer);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        fragmentContainer = hasViews.internalFindViewById(R.id.fragmentContainer);
        afterViewsDistrictSetupActivity();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(OPENED_FROM_SCHOOL_SELECTION_EXTRA)) {
                openedFromSchoolSelection = extras_.getBoolean(OPENED_FROM_SCHOOL_SELECTION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<DistrictSetupActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DistrictSetupActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DistrictSetupActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DistrictSetupActivity_.class);
            fragmentSupport_ = fragment;
        }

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

        public DistrictSetupActivity_.IntentBuilder_ openedFromSchoolSelection(boolean openedFromSchoolSelection) {
            return super.extra(OPENED_FROM_SCHOOL_SELECTION_EXTRA, openedFromSchoolSelection);
        }
    }
}
