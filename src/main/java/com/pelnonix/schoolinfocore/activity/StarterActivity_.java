/*
 * Concrete StarterActivity subclass that fills its service beans and intent extras before the
 * parent's onCreate runs. init_ registers for view changes, assigns four services, reads the
 * extras and then calls afterInjectStarterActivity, so routing in the parent already sees the
 * notification values. The extras are read again whenever setIntent replaces the intent.
 * IntentBuilder_ writes each extra under the same key constants that injectExtras_ reads, so the
 * senders and this activity stay in step.
 */
package com.pelnonix.schoolinfocore.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.StartupService_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StarterActivity_ extends StarterActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys shared by the builder setters and injectExtras_. Changing a key on one side only would
     * make that extra arrive unread.
     */
    public static final String FROM_VIDEO_TOUR_EXTRA = "fromVideoTour";
    public static final String NOTIFICATION_ORG_ID_EXTRA = "notificationOrgId";
    public static final String NOTIFICATION_NEWS_ID_EXTRA = "notificationNewsId";
    public static final String NOTIFICATION_SPECIAL_ID_EXTRA = "notificationSpecialId";
    public static final String NOTIFICATION_CONVERSATION_ID_EXTRA = "notificationConversationId";
    public static final String NOTIFICATION_MICROSITE_URL_EXTRA = "notificationMicrositeUrl";
    public static final String NOTIFICATION_MICROSITE_TITLE_EXTRA = "notificationMicrositeTitle";
    /**
     * Current only during onCreate, so the registration in init_ attaches to this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder; it changes only through putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier and keeps the previous one, which is restored after
        // creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras must be injected before super.onCreate, because the parent's onCreate calls
        // openFirstScreen, which reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * The after-inject hook runs last, so the deployment setup runs with the beans and extras
     * already in place.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(this);
        preferencesManager = PreferencesManager_.getInstance_(this);
        startupService = StartupService_.getInstance_(this, null);
        apiClient = ApiClient_.getInstance_(this);
        injectExtras_();
        afterInjectStarterActivity();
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

    public static StarterActivity_.IntentBuilder_ intent(Context context) {
        return new StarterActivity_.IntentBuilder_(context);
    }

    public static StarterActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new StarterActivity_.IntentBuilder_(fragment);
    }

    public static StarterActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new StarterActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when nothing was stored for the class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Left empty because this activity binds no views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    private void injectExtras_() {
        // Without an extras bundle every field keeps its value. On first creation that means
        // fromVideoTour is false and the id and string fields are null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each key is read only if present, so a missing key leaves its field untouched
            // instead of resetting it.
            if (extras_.containsKey(FROM_VIDEO_TOUR_EXTRA)) {
                fromVideoTour = extras_.getBoolean(FROM_VIDEO_TOUR_EXTRA);
            }
            if (extras_.containsKey(NOTIFICATION_ORG_ID_EXTRA)) {
                // Integer ids travel as Serializable values. A value of another type under one of
                // these keys would fail the cast with a ClassCastException.
                notificationOrgId = (Integer) extras_.getSerializable(NOTIFICATION_ORG_ID_EXTRA);
            }
            if (extras_.containsKey(NOTIFICATION_NEWS_ID_EXTRA)) {
                notificationNewsId = (Integer) extras_.getSerializable(NOTIFICATION_NEWS_ID_EXTRA);
            }
            if (extras_.containsKey(NOTIFICATION_SPECIAL_ID_EXTRA)) {
                notificationSpecialId = (Integer) extras_.getSerializable(NOTIFICATION_SPECIAL_ID_EXTRA);
            }
            if (extras_.containsKey(NOTIFICATION_CONVERSATION_ID_EXTRA)) {
                notificationConversationId = extras_.getString(NOTIFICATION_CONVERSATION_ID_EXTRA);
            }
            if (extras_.containsKey(NOTIFICATION_MICROSITE_URL_EXTRA)) {
                notificationMicrositeUrl = extras_.getString(NOTIFICATION_MICROSITE_URL_EXTRA);
            }
            if (extras_.containsKey(NOTIFICATION_MICROSITE_TITLE_EXTRA)) {
                notificationMicrositeTitle = extras_.getString(NOTIFICATION_MICROSITE_TITLE_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras into the fields, but keys missing from the new intent keep their old
     * values. Routing in openFirstScreen is not run again from here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds the intent for the launcher. It remembers which kind of fragment, if any, should
     * receive the result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<StarterActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StarterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), StarterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StarterActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses who starts the activity in this order: support fragment, platform fragment,
         * activity context, then any other context. In the last case startActivity is used and the
         * request code is lost. The support-fragment path does not pass lastOptions.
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

        /**
         * Each setter stores its value under the key that injectExtras_ reads and returns the
         * builder for chaining.
         */
        public StarterActivity_.IntentBuilder_ fromVideoTour(boolean fromVideoTour) {
            return super.extra(FROM_VIDEO_TOUR_EXTRA, fromVideoTour);
        }

        /**
         * Integer ids are written as Serializable values, which matches the getSerializable casts
         * in injectExtras_.
         */
        public StarterActivity_.IntentBuilder_ notificationOrgId(Integer notificationOrgId) {
            return super.extra(NOTIFICATION_ORG_ID_EXTRA, notificationOrgId);
        }

        public StarterActivity_.IntentBuilder_ notificationNewsId(Integer notificationNewsId) {
            return super.extra(NOTIFICATION_NEWS_ID_EXTRA, notificationNewsId);
        }

        public StarterActivity_.IntentBuilder_ notificationSpecialId(Integer notificationSpecialId) {
            return super.extra(NOTIFICATION_SPECIAL_ID_EXTRA, notificationSpecialId);
        }

        /**
         * The string extras match getString in injectExtras_.
         */
        public StarterActivity_.IntentBuilder_ notificationConversationId(String notificationConversationId) {
            return super.extra(NOTIFICATION_CONVERSATION_ID_EXTRA, notificationConversationId);
        }

        public StarterActivity_.IntentBuilder_ notificationMicrositeUrl(String notificationMicrositeUrl) {
            return super.extra(NOTIFICATION_MICROSITE_URL_EXTRA, notificationMicrositeUrl);
        }

        public StarterActivity_.IntentBuilder_ notificationMicrositeTitle(String notificationMicrositeTitle) {
            return super.extra(NOTIFICATION_MICROSITE_TITLE_EXTRA, notificationMicrositeTitle);
        }
    }
}
