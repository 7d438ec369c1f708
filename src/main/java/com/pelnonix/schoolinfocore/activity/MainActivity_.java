/*
 * Extends MainActivity to fill its service fields, intent extras and view fields, and to move some
 * of its calls onto the main thread or a background executor. In onCreate, init_ runs before
 * super.onCreate. It looks up every service, copies the intent extras, requests the progress
 * window feature and then calls afterInjectMainActivity. When MainActivity later sets its content
 * view, the per-instance notifier calls onViewChanged. That binds the layout's views and the
 * drawer fragment, then calls afterViewsMainActivity. IntentBuilder_ writes the same extra keys
 * that injectExtras_ reads back, so callers can start this screen with typed arguments.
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
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Consumer;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.db.ContentRepository_;
import com.pelnonix.schoolinfocore.fragment.NavigationDrawerFragment;
import com.pelnonix.schoolinfocore.infrastructure.FileService_;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory_;
import com.pelnonix.schoolinfocore.infrastructure.SubscriptionService_;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppReloadService_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.CanceledOrgDialogFactory_;
import com.pelnonix.schoolinfocore.service.ChatLogger_;
import com.pelnonix.schoolinfocore.service.ContentCheckerService_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.LogoutService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PasswordDialogFactory_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.ReachUrlService_;
import com.pelnonix.schoolinfocore.service.ResourceCachingService_;
import com.pelnonix.schoolinfocore.service.ResourceViewerService_;
import com.pelnonix.schoolinfocore.service.SponsorService_;
import com.pelnonix.schoolinfocore.service.StandaloneAppAvailableDialogFactory_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.socket.SocketService_;
import com.pelnonix.schoolinfocore.web.MicrositeCacheService_;
import com.pelnonix.schoolinfocore.web.UrlCacheService_;
import com.pelnonix.schoolinfocore.web.WebService_;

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

public final class MainActivity_
    extends MainActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Both IntentBuilder_ and injectExtras_ use these keys, so a value written by a builder setter
     * is found only while the two sides share the same string.
     */
    public final static String ORG_ID_EXTRA = "orgId";
    public final static String NEWS_ID_EXTRA = "newsId";
    public final static String SPECIAL_NOTIFICATION_ID_EXTRA = "specialNotificationId";
    public final static String CONVERSATION_ID_EXTRA = "conversationId";
    public final static String OPEN_CONVERSATIONS_EXTRA = "openConversations";
    public final static String MICROSITE_URL_EXTRA = "micrositeUrl";
    public final static String MICROSITE_TITLE_EXTRA = "micrositeTitle";
    public final static String FROM_VIDEO_TOUR_EXTRA = "fromVideoTour";
    /**
     * Holds the listeners registered during init_, which is only this activity. setContentView
     * fires it so the view fields are bound each time the layout is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean. The map is keyed by class, so it holds at most one bean per
     * class, and a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ runs, so the
        // registerOnViewChangedListener call there lands in onViewChangedNotifier_. The earlier
        // notifier is put back afterwards so it is not left pointing at this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so MainActivity's own onCreate already sees services and
        // extras. The window feature is also requested before any content view is set, which
        // Android requires.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, so T is whatever the caller assigns to. A mismatched view type fails
     * with ClassCastException at the caller, and an id missing from the current layout yields
     * null.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity as a listener on onViewChangedNotifier_, because onCreate made
        // that the current notifier just beforehand.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each service getInstance_ call fills a field declared in MainActivity. All of them
        // finish before extras are injected and before afterInjectMainActivity runs, so that hook
        // can use any of them.
        socketService = SocketService_ .getInstance_(this, null);
        webService = WebService_ .getInstance_(this, null);
        contentManager = ContentManager_ .getInstance_(this);
        contentCheckerService = ContentCheckerService_ .getInstance_(this, null);
        organizationManager = OrganizationManager_ .getInstance_(this);
        appSettingsService = AppSettingsService_ .getInstance_(this);
        firebaseTokenService = FirebaseTokenService_ .getInstance_(this);
        sponsorService = SponsorService_ .getInstance_(this);
        urlCacheService = UrlCacheService_ .getInstance_(this);
        preferencesManager = PreferencesManager_ .getInstance_(this);
        shareDialogFactory = ShareDialogFactory_ .getInstance_(this, null);
        contentRepository = ContentRepository_ .getInstance_(this);
        reachUrlService = ReachUrlService_ .getInstance_(this, null);
        appThemeService = AppThemeService_ .getInstance_(this);
        networkCheckerService = NetworkCheckerService_ .getInstance_(this);
        apiClient = ApiClient_ .getInstance_(this);
        fileService = FileService_ .getInstance_(this, null);
        toaster = Toaster_ .getInstance_(this);
        chatLogger = ChatLogger_ .getInstance_(this);
        deploymentConfiguration = DeploymentConfiguration_ .getInstance_(this);
        logoutService = LogoutService_ .getInstance_(this, null);
        resourceViewerService = ResourceViewerService_ .getInstance_(this);
        passwordDialogFactory = PasswordDialogFactory_ .getInstance_(this, null);
        appReloadService = AppReloadService_ .getInstance_(this, null);
        userProfileService = UserProfileService_ .getInstance_(this);
        canceledOrgDialogFactory = CanceledOrgDialogFactory_ .getInstance_(this, null);
        standaloneAppAvailableDialogFactory = StandaloneAppAvailableDialogFactory_ .getInstance_(this, null);
        subscriptionService = SubscriptionService_ .getInstance_(this, null);
        resourceCachingService = ResourceCachingService_ .getInstance_(this);
        conversationSettingsService = ConversationSettingsService_ .getInstance_(this);
        micrositeCacheService = MicrositeCacheService_ .getInstance_(this);
        // Extras are copied after the services and before the hook, so afterInjectMainActivity
        // sees both.
        injectExtras_();
        // A window feature has to be requested before the content view is installed. Calling it
        // here, ahead of super.onCreate, meets that rule.
        supportRequestWindowFeature(Window.FEATURE_PROGRESS);
        // Runs only after every service field and every present extra has been assigned.
        afterInjectMainActivity();
    }

    @Override
    public void setContentView(int layoutResID) {
        // After the layout is inflated, the notifier calls onViewChanged(this), which rebinds all
        // view fields and runs afterViewsMainActivity again. The other two overloads do the same.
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

    /**
     * Starts a typed builder for an Intent aimed at this class. The overloads differ only in how
     * startForResult later launches the activity.
     */
    public static MainActivity_ .IntentBuilder_ intent(Context context) {
        return new MainActivity_ .IntentBuilder_(context);
    }

    public static MainActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new MainActivity_ .IntentBuilder_(fragment);
    }

    public static MainActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MainActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Returns null when no bean was stored for the class. The cast is unchecked, so the stored
     * object must really be of type T.
     */
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the layout just set, so a missing id leaves the field null. An id
        // bound to another widget type throws ClassCastException from the cast.
        // mainActivityContainer has no explicit cast; its type comes from the field it is assigned
        // to.
        mainActivityContainer = hasViews.internalFindViewById(R.id.mainActivityContainer);
        mainActivityProgress = ((MaterialProgressBar) hasViews.internalFindViewById(R.id.mainActivityProgress));
        container = ((FrameLayout) hasViews.internalFindViewById(R.id.container));
        mainActivityBackground = ((ImageView) hasViews.internalFindViewById(R.id.mainActivityBackground));
        appToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.appToolbar));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.appToolbarContainer));
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        searchView = ((SearchView) hasViews.internalFindViewById(R.id.mainSearchView));
        // The drawer fragment is found through the support FragmentManager by the id of its
        // container. This returns null if no fragment is attached there yet.
        navigationDrawerFragment = ((NavigationDrawerFragment) findSupportFragmentById(R.id.navigation_drawer));
        // Called last, so afterViewsMainActivity sees every view field and the drawer fragment
        // already set.
        afterViewsMainActivity();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        FragmentManager fragmentManager_ = getSupportFragmentManager();
        return fragmentManager_.findFragmentById(id);
    }

    private void injectExtras_() {
        // getExtras returns null for an intent with no extras. In that case nothing is assigned
        // and every field keeps its current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each field is written only when its key is present. When this runs again from
            // setIntent, absent keys keep the old value. For example, a first intent with orgId 5
            // followed by a new intent without orgId leaves orgId at 5.
            if (extras_.containsKey(ORG_ID_EXTRA)) {
                orgId = extras_.getInt(ORG_ID_EXTRA);
            }
            if (extras_.containsKey(NEWS_ID_EXTRA)) {
                // newsId is stored as a Serializable Integer rather than an int, so a builder can
                // pass a null Integer and the field then becomes null. specialNotificationId works
                // the same way.
                newsId = ((Integer) extras_.getSerializable(NEWS_ID_EXTRA));
            }
            if (extras_.containsKey(SPECIAL_NOTIFICATION_ID_EXTRA)) {
                specialNotificationId = ((Integer) extras_.getSerializable(SPECIAL_NOTIFICATION_ID_EXTRA));
            }
            if (extras_.containsKey(CONVERSATION_ID_EXTRA)) {
                conversationId = extras_.getString(CONVERSATION_ID_EXTRA);
            }
            if (extras_.containsKey(OPEN_CONVERSATIONS_EXTRA)) {
                // getBoolean reads the primitive value, which is false unless the sender stored
                // true under this key. fromVideoTour is read the same way.
                openConversations = extras_.getBoolean(OPEN_CONVERSATIONS_EXTRA);
            }
            if (extras_.containsKey(MICROSITE_URL_EXTRA)) {
                micrositeUrl = extras_.getString(MICROSITE_URL_EXTRA);
            }
            if (extras_.containsKey(MICROSITE_TITLE_EXTRA)) {
                micrositeTitle = extras_.getString(MICROSITE_TITLE_EXTRA);
            }
            if (extras_.containsKey(FROM_VIDEO_TOUR_EXTRA)) {
                fromVideoTour = extras_.getBoolean(FROM_VIDEO_TOUR_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent copies its extras into the fields again, following the
        // present-keys-only rule above.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public void showProgress() {
        // On the main thread the parent method runs at once, before this call returns. From any
        // other thread the call is posted through UiThreadExecutor with an empty id and zero
        // delay, and this method returns before the work runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showProgress();
            }

        }, 0L);
    }

    public void hideProgress() {
        // Uses the same main-thread check as showProgress. A background caller that posts
        // showProgress and then hideProgress queues both, and they run on the main thread in the
        // order they were posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.hideProgress();
            }

        }, 0L);
    }

    /**
     * title is final so the posted Runnable can capture it when the call comes from a background
     * thread.
     */
    public void enterLoadingMode(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.enterLoadingMode(title);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.enterLoadingMode(title);
            }

        }, 0L);
    }

    public void exitLoadingMode() {
        // Ends loading mode on the main thread, directly or by posting, just as enterLoadingMode
        // starts it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.exitLoadingMode();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.exitLoadingMode();
            }

        }, 0L);
    }

    @Override
    public void showToolbar() {
        // Overrides the parent toolbar method so calls from any thread end up on the main thread.
        // A background caller must not assume the toolbar is visible when this returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToolbar();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showToolbar();
            }

        }, 0L);
    }

    @Override
    public void hideToolbar() {
        // Uses the same dispatch as showToolbar, so a posted hide runs after any earlier posted
        // show.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideToolbar();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.hideToolbar();
            }

        }, 0L);
    }

    @Override
    public void enableMenu() {
        // When called off the main thread, the menu state changes only after the posted task runs.
        // Code that checks it right after this call may still see the old state.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.enableMenu();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.enableMenu();
            }

        }, 0L);
    }

    @Override
    public void disableMenu() {
        // Uses the same main-thread dispatch as enableMenu.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.disableMenu();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.disableMenu();
            }

        }, 0L);
    }

    public void setTitle(final CharSequence title, final int titleBarDrawableId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Both arguments are final so the Runnable can capture them. On the main thread the
            // parent method gets them directly.
            super.setTitle(title, titleBarDrawableId);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.setTitle(title, titleBarDrawableId);
            }

        }, 0L);
    }

    public void hideTitle() {
        // Runs inline on the main thread and is posted from any other.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideTitle();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.hideTitle();
            }

        }, 0L);
    }

    public void showSearch(final Consumer<String> onSearch) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // onSearch is handed unchanged to the parent on the main thread, either directly or
            // inside the posted Runnable.
            super.showSearch(onSearch);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showSearch(onSearch);
            }

        }, 0L);
    }

    public void hideSearch() {
        // Uses the same dispatch as showSearch, so a posted hide runs in order after any earlier
        // posted show.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSearch();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.hideSearch();
            }

        }, 0L);
    }

    @Override
    protected void checkAppSettingsAndRunColdStartRoutines() {
        // The parent routine is moved onto BackgroundExecutor, and this override returns before it
        // finishes. Any Throwable is passed to the default uncaught exception handler, so failures
        // reach the same handler as a crash would instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    MainActivity_.super.checkAppSettingsAndRunColdStartRoutines();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void checkIfEmailVerified() {
        // Runs the parent check on BackgroundExecutor and returns at once. Failures go to the
        // default uncaught exception handler, as in checkAppSettingsAndRunColdStartRoutines.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    MainActivity_.super.checkIfEmailVerified();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void checkRole() {
        // Runs off the calling thread. Code that needs the role check's result cannot rely on it
        // being done when this method returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    MainActivity_.super.checkRole();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void checkMyAlertsSettings() {
        // Runs on the background executor with the same Throwable forwarding as the other checks.
        // Any UI work it triggers must go through the main-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    MainActivity_.super.checkMyAlertsSettings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Which constructor is used sets which field is non-null, and that decides the launch path in
     * startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // A platform Fragment supplies its host activity as the builder's context, while the
            // fragment itself is kept to receive the result.
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then an Activity context.
            // Any other context, such as an application Context, falls through to plain
            // startActivity, where requestCode is ignored and no result comes back. The
            // support-fragment path passes the intent without lastOptions.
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
            // The returned starter is built from the context in every branch, including the
            // fragment paths.
            return new PostActivityStarter(context);
        }

        public MainActivity_ .IntentBuilder_ orgId(int orgId) {
            // Stored as an int and read back by injectExtras_ with getInt under the same key.
            return ((MainActivity_ .IntentBuilder_) super.extra(ORG_ID_EXTRA, orgId));
        }

        public MainActivity_ .IntentBuilder_ newsId(Integer newsId) {
            // Passed as an Integer, which injectExtras_ reads back with getSerializable. A null
            // argument therefore arrives as a null newsId.
            return ((MainActivity_ .IntentBuilder_) super.extra(NEWS_ID_EXTRA, newsId));
        }

        public MainActivity_ .IntentBuilder_ specialNotificationId(Integer specialNotificationId) {
            return ((MainActivity_ .IntentBuilder_) super.extra(SPECIAL_NOTIFICATION_ID_EXTRA, specialNotificationId));
        }

        public MainActivity_ .IntentBuilder_ conversationId(String conversationId) {
            // conversationId is a plain String extra, read back with getString. micrositeUrl and
            // micrositeTitle below work the same way.
            return ((MainActivity_ .IntentBuilder_) super.extra(CONVERSATION_ID_EXTRA, conversationId));
        }

        public MainActivity_ .IntentBuilder_ openConversations(boolean openConversations) {
            // Stored as a boolean and read back with getBoolean under OPEN_CONVERSATIONS_EXTRA.
            return ((MainActivity_ .IntentBuilder_) super.extra(OPEN_CONVERSATIONS_EXTRA, openConversations));
        }

        public MainActivity_ .IntentBuilder_ micrositeUrl(String micrositeUrl) {
            return ((MainActivity_ .IntentBuilder_) super.extra(MICROSITE_URL_EXTRA, micrositeUrl));
        }

        public MainActivity_ .IntentBuilder_ micrositeTitle(String micrositeTitle) {
            return ((MainActivity_ .IntentBuilder_) super.extra(MICROSITE_TITLE_EXTRA, micrositeTitle));
        }

        public MainActivity_ .IntentBuilder_ fromVideoTour(boolean fromVideoTour) {
            // Stored as a boolean and read back with getBoolean under FROM_VIDEO_TOUR_EXTRA. Each
            // setter returns this builder, so the calls can be chained before startForResult or
            // start.
            return ((MainActivity_ .IntentBuilder_) super.extra(FROM_VIDEO_TOUR_EXTRA, fromVideoTour));
        }

    }

}
