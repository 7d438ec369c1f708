/*
 * Subclass of PortalAppOrganizationsActivity that fills in its service singletons, the title extra
 * and its views, and moves some calls onto the right thread. onCreate swaps in this activity's
 * view notifier and runs init_ before the superclass onCreate, so services and the title are set
 * before that code runs. Each setContentView then triggers onViewChanged, which looks up the views
 * and calls afterViewsOrganizationSelectorActivity. showProgress and hideProgress move to the main
 * thread when called from another thread, and removeOrganization always runs on a background
 * executor, while IntentBuilder_ builds the launching intent and chooses how to start it.
 */
package com.pelnonix.schoolinfocore.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.SavedOrganizationAdapter_;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppIconService_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.DistrictService_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.StartupService_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortalAppOrganizationsActivity_ extends PortalAppOrganizationsActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key shared by injectExtras_, which reads the title, and IntentBuilder_.title, which writes
     * it, so both sides stay in step.
     */
    public static final String TITLE_EXTRA = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; getBean returns null for a class never put, and a second put for the
     * same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, which is put back once
        // super.onCreate finishes, so the swap lasts only for this activity's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so injected fields and the title exist before any
        // superclass code, including a setContentView call, uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because of
        // the swap in onCreate; without that swap, setContentView would not reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appIconService = AppIconService_.getInstance_(this);
        appSettingsService = AppSettingsService_.getInstance_(this);
        preferencesManager = PreferencesManager_.getInstance_(this);
        organizationAdapter = SavedOrganizationAdapter_.getInstance_(this, null);
        organizationManager = OrganizationManager_.getInstance_(this);
        firebaseTokenService = FirebaseTokenService_.getInstance_(this);
        apiClient = ApiClient_.getInstance_(this);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(this);
        networkCheckerService = NetworkCheckerService_.getInstance_(this);
        appThemeService = AppThemeService_.getInstance_(this);
        startupService = StartupService_.getInstance_(this, null);
        toaster = Toaster_.getInstance_(this);
        districtService = DistrictService_.getInstance_(this);
        // Extras are read before the after-inject hook so that hook can already see the title.
        injectExtras_();
        afterInjectPortalAppOrganizationsActivity();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the superclass call means the new layout is in place when onViewChanged
        // looks up views by id.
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

    public static PortalAppOrganizationsActivity_.IntentBuilder_ intent(Context context) {
        return new PortalAppOrganizationsActivity_.IntentBuilder_(context);
    }

    public static PortalAppOrganizationsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PortalAppOrganizationsActivity_.IntentBuilder_(fragment);
    }

    public static PortalAppOrganizationsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new PortalAppOrganizationsActivity_.IntentBuilder_(fragment);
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
        // Views are looked up again after every setContentView; an id missing from the new layout
        // leaves its field null.
        organizationsList = hasViews.internalFindViewById(R.id.organizationsList);
        toolbar = hasViews.internalFindViewById(R.id.orgSelectorToolbar);
        container = hasViews.internalFindViewById(R.id.organizationSelectorMainContainer);
        containerBackground = hasViews.internalFindViewById(R.id.organizationSelectorBackground);
        progressIndicator = hasViews.internalFindViewById(R.id.orgSelectorProgress);
        afterViewsOrganizationSelectorActivity();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent with no extras, and a missing key leaves title at
        // its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras here lets title follow an intent replaced after creation.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showProgress() {
        // On the main thread the superclass call runs at once; from any other thread it is posted
        // with a zero delay, so the caller returns before the progress view changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PortalAppOrganizationsActivity_.super.showProgress();
                }
            }, 0L);
        }
    }

    @Override
    public void hideProgress() {
        // Same thread check as showProgress, so hiding can also be requested from background work.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PortalAppOrganizationsActivity_.super.hideProgress();
                }
            }, 0L);
        }
    }

    @Override
    protected void removeOrganization(final SavedOrganization organization) {
        // The superclass removal runs off the calling thread and this method returns at once; any
        // Throwable goes to the default uncaught exception handler, so the executor does not
        // swallow it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PortalAppOrganizationsActivity_.super.removeOrganization(organization);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<PortalAppOrganizationsActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PortalAppOrganizationsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, and the fragment is kept
            // so startForResult can start from it.
            super(fragment.getActivity(), PortalAppOrganizationsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PortalAppOrganizationsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment first, then the platform fragment, then an Activity
         * context; a context that is not an Activity gets a plain startActivity, where requestCode
         * has no effect.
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
         * Stores the title under TITLE_EXTRA, which injectExtras_ reads back when the activity
         * starts.
         */
        public PortalAppOrganizationsActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
