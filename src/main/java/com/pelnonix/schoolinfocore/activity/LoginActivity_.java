/*
 * Subclass of LoginActivity that fills the parent's service fields, view fields and intent-extra
 * fields, then makes selected parent methods run either on the main thread or on a background
 * executor. In onCreate, this class installs its own OnViewChangedNotifier and runs init_ before
 * the parent's onCreate. init_ registers this activity as a view listener, fetches each service
 * through its getInstance_ factory and reads the extras. After every setContentView, the notifier
 * calls onViewChanged, which looks up the layout views and then calls loginAfterViews.
 * IntentBuilder_ builds launch intents that carry the two extras injectExtras_ reads back.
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
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.model.local.AuthSource;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentCheckerService_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.DistrictSavedOrganizationService_;
import com.pelnonix.schoolinfocore.service.DistrictService_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.LoadingDialogService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.RoleService_;
import com.pelnonix.schoolinfocore.service.StartupService_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialogFactory_;
import com.pelnonix.schoolinfocore.view.SiaViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity implements BeanHolder, HasViews, OnViewChangedListener {
    
    /**
     * Key for a boolean extra; IntentBuilder_.openedFromMyProfile writes it and injectExtras_
     * reads it back into openedFromMyProfile.
     */
    public static final String OPENED_FROM_MY_PROFILE_EXTRA = "openedFromMyProfile";
    /**
     * Key for an Integer extra, stored as a Serializable by IntentBuilder_.startOrgId and read
     * back with a cast in injectExtras_.
     */
    public static final String START_ORG_ID_EXTRA = "startOrgId";

    /**
     * Notifier owned by this instance; listeners registered while it is installed as the current
     * notifier end up here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for BeanHolder, keyed by exact class, so each class holds at most one bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registration in init_ lands on
        // onViewChangedNotifier_; the previous notifier is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so services, extras and the view listener are all in place if
        // the parent's onCreate calls setContentView; run afterwards, the parent would see null
        // services and no views would be bound.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so later registrations elsewhere do not attach to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong expected type fails at the caller's assignment, not
        // here; an id missing from the layout yields null.
        return (T) findViewById(id);
    }

    /**
     * Order matters: the listener is registered first, then each service field is filled, and the
     * extras are read last from the current intent.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current; onCreate has just made that
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appSettingsService = AppSettingsService_.getInstance_(this);
        contentCheckerService = ContentCheckerService_.getInstance_(this, null);
        networkCheckerService = NetworkCheckerService_.getInstance_(this);
        conversationSettingsService = ConversationSettingsService_.getInstance_(this);
        contentManager = ContentManager_.getInstance_(this);
        userProfileService = UserProfileService_.getInstance_(this);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(this);
        loadingDialogService = LoadingDialogService_.getInstance_(this);
        organizationManager = OrganizationManager_.getInstance_(this);
        firebaseTokenService = FirebaseTokenService_.getInstance_(this);
        preferencesManager = PreferencesManager_.getInstance_(this);
        appThemeService = AppThemeService_.getInstance_(this);
        toaster = Toaster_.getInstance_(this);
        districtSavedOrganizationService = DistrictSavedOrganizationService_.getInstance_(this, null);
        apiClient = ApiClient_.getInstance_(this);
        startupService = StartupService_.getInstance_(this, null);
        roleService = RoleService_.getInstance_(this, null);
        districtService = DistrictService_.getInstance_(this);
        roleSelectorDialogFactory = RoleSelectorDialogFactory_.getInstance_(this, null);
        // Reads getIntent(), so the extras reflect the intent that launched the activity.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super.setContentView has inflated the views; each of the three
        // overloads does this, so every content change rebinds all view fields and reruns
        // loginAfterViews.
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

    /**
     * The overload chosen here decides which launcher IntentBuilder_.startForResult uses.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored under exactly this class; a subclass or interface
        // key is not matched.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is absent from the current layout; the casted fields
        // fail with ClassCastException if the view has a different type.
        background = hasViews.internalFindViewById(com.pelnonix.schoolinfocore.R.id.loginBackground);
        header = (FrameLayout) hasViews.internalFindViewById(com.pelnonix.schoolinfocore.R.id.loginHeader);
        headerText = (AutofitTextView) hasViews.internalFindViewById(com.pelnonix.schoolinfocore.R.id.loginHeaderText);
        headerImage = (ImageView) hasViews.internalFindViewById(com.pelnonix.schoolinfocore.R.id.loginHeaderImage);
        headerBottomLine = hasViews.internalFindViewById(com.pelnonix.schoolinfocore.R.id.loginHeaderBottomLine);
        loginContainer = (FrameLayout) hasViews.internalFindViewById(com.pelnonix.schoolinfocore.R.id.loginContainer);
        loginProgress = (MaterialProgressBar) hasViews.internalFindViewById(com.pelnonix.schoolinfocore.R.id.loginProgress);
        loginViewPager = (SiaViewPager) hasViews.internalFindViewById(com.pelnonix.schoolinfocore.R.id.loginViewPager);
        // Called only after every view field is assigned, so loginAfterViews can use them; it runs
        // again on each later setContentView.
        loginAfterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // getExtras() is null when the intent carries no extras, and then every field keeps its
        // current value.
        if (extras_!= null) {
            // The containsKey guard keeps the field's existing value when the key is missing,
            // instead of overwriting it with false.
            if (extras_.containsKey(OPENED_FROM_MY_PROFILE_EXTRA)) {
                openedFromMyProfile = extras_.getBoolean(OPENED_FROM_MY_PROFILE_EXTRA);
            }
            if (extras_.containsKey(START_ORG_ID_EXTRA)) {
                // An Integer stored under this key is read back as is, and a stored null stays
                // null; a value of another Serializable type would throw ClassCastException here.
                startOrgId = ((Integer) extras_.getSerializable(START_ORG_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so the fields follow the newest intent; keys absent from the new intent
        // leave earlier values unchanged.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showProgress() {
        // Main-thread check: on the main thread the parent method runs at once, synchronously;
        // from any other thread it is posted to the UI thread and this call returns before it
        // runs. The methods below through startActivity() use the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress();
        } else {
            // Posts with an empty id and zero delay, so the task runs on the next pass of the main
            // looper.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.showProgress();
                }
            }, 0);
        }
    }

    @Override
    public void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.hideProgress();
                }
            }, 0);
        }
    }

    @Override
    protected void onGoogleSignInResult(final Intent data) {
        // data is final so the posted task can capture it; the parent sees the same Intent object
        // either way.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onGoogleSignInResult(data);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.onGoogleSignInResult(data);
                }
            }, 0);
        }
    }

    @Override
    protected void showNoNetworkDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoNetworkDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.showNoNetworkDialog();
                }
            }, 0);
        }
    }

    @Override
    protected void setupLayout() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setupLayout();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.setupLayout();
                }
            }, 0);
        }
    }

    /**
     * When posted, the parent sees only the last text queued before the task runs if several calls
     * race, because each call posts its own task in order.
     */
    @Override
    protected void setHeaderText(final String text) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setHeaderText(text);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.setHeaderText(text);
                }
            }, 0);
        }
    }

    @Override
    protected void setOrganizationLogo() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setOrganizationLogo();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.setOrganizationLogo();
                }
            }, 0);
        }
    }

    @Override
    protected void setAppLogo() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setAppLogo();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.setAppLogo();
                }
            }, 0);
        }
    }

    @Override
    public void goToLogin() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.goToLogin();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.goToLogin();
                }
            }, 0);
        }
    }

    @Override
    public void goToRegister() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.goToRegister();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.goToRegister();
                }
            }, 0);
        }
    }

    @Override
    public void goToChangePassword() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.goToChangePassword();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.goToChangePassword();
                }
            }, 0);
        }
    }

    @Override
    public void goToCleverLogin() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.goToCleverLogin();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.goToCleverLogin();
                }
            }, 0);
        }
    }

    @Override
    protected void showRoleSelectorDialog(final int orgId, final AuthData authData, final AuthSource authSource, final UserProfileModel user, final List<AppRole> roles) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showRoleSelectorDialog(orgId, authData, authSource, user, roles);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.showRoleSelectorDialog(orgId, authData, authSource, user, roles);
                }
            }, 0);
        }
    }

    /**
     * This no-argument overload is the one routed to the main thread; Android's
     * startActivity(Intent) overloads are not affected.
     */
    @Override
    public void startActivity() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startActivity();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LoginActivity_.super.startActivity();
                }
            }, 0);
        }
    }

    @Override
    protected void loadAppSettings() {
        // Background methods are always queued on BackgroundExecutor, even when called from a
        // worker thread, and return at once. The task has an empty id and serial and zero delay.
        // The same pattern is used through onRoleSelected.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.loadAppSettings();
                } catch (Throwable e) {
                    // A Throwable from the parent method goes to the default uncaught-exception
                    // handler; it cannot reach the caller, which has already returned.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void setupHeader() {
        // Runs off the main thread, so any view work in the parent's setupHeader must go through
        // the main-thread wrappers above, such as setHeaderText or setAppLogo.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.setupHeader();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loginWithClever(final String authCode) {
        // authCode is captured as given; an empty or null value is passed unchanged to the parent.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.loginWithClever(authCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onLoginSucceeded(final AuthData authData, final AuthSource authSource) {
        // Returns before the login work starts; callers cannot rely on state set by the parent
        // method being ready when this call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.onLoginSucceeded(authData, authSource);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void finishLogin(final AuthData authData, final AuthSource authSource, final UserProfileModel user) {
        // Typically the parent's next step after login; because it is queued, it runs after any
        // background tasks queued earlier only if the executor runs them in order, which the empty
        // serial does not promise.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.finishLogin(authData, authSource, user);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void onRoleSelected(final AppRole appRole, final int orgId, final AuthData authData, final AuthSource authSource, final UserProfileModel user, final List<AppRole> roles) {
        // Runs on a worker thread with the same captured arguments passed to
        // showRoleSelectorDialog, so the role choice can be handled without blocking the dialog's
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.onRoleSelected(appRole, orgId, authData, authSource, user, roles);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder for intents targeting LoginActivity_; extras set here are read back by
     * injectExtras_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these two fields is set by a constructor; the Context constructor leaves
         * both null.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context; if getActivity() returns
            // null, the builder has no usable context.
            super(fragment.getActivity(), LoginActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence: support fragment, then platform fragment, then an Activity
            // context, then any other context. The support-fragment branch does not pass
            // lastOptions. The plain-context branch uses startActivity, so no result comes back
            // for requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a starter bound to the builder's context, whichever launcher was used.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ openedFromMyProfile(boolean openedFromMyProfile) {
            // Stores a primitive boolean; injectExtras_ reads it with getBoolean.
            return super.extra(OPENED_FROM_MY_PROFILE_EXTRA, openedFromMyProfile);
        }

        /**
         * The Integer may be null and is stored as a Serializable; injectExtras_ casts it back to
         * Integer.
         */
        public IntentBuilder_ startOrgId(Integer startOrgId) {
            return super.extra(START_ORG_ID_EXTRA, startOrgId);
        }

    }

}
