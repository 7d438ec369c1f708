/*
 * Runs the main screen once the app has been initialized. It applies the organization's theme to
 * the toolbar and background and sets up the drawer. It then either shows a blocking dialog or
 * opens a start fragment chosen from the launch extras, and hands a settings check and other
 * start-up routines to a background thread. Fragments are shown through openFragment, which swaps
 * the single fragment in the container and by default clears the back stack, so drawer picks start
 * a fresh stack and back-stack opens can be undone. While started, the activity listens on the
 * app's Bus for menu picks, open requests, logout and display changes; all handlers except the two
 * language ones declare the main thread. The toolbar title, search field, drawer lock and progress
 * bar are shared UI state that fragments switch through the public methods here, many of which
 * carry @UiThread so they can be called from other threads.
 */
package com.pelnonix.schoolinfocore.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Consumer;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.db.ContentRepository;
import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.FadeOutMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.LanguageSelectionEndedEvent;
import com.pelnonix.schoolinfocore.event.LanguageSelectionStartedEvent;
import com.pelnonix.schoolinfocore.event.LogoutEvent;
import com.pelnonix.schoolinfocore.event.MainSearchEndedEvent;
import com.pelnonix.schoolinfocore.event.MenuItemSelectedEvent;
import com.pelnonix.schoolinfocore.event.OpenFragmentEvent;
import com.pelnonix.schoolinfocore.event.OpenSingleAppEvent;
import com.pelnonix.schoolinfocore.event.OpenSingleDocumentEvent;
import com.pelnonix.schoolinfocore.event.OpenSinglePictureEvent;
import com.pelnonix.schoolinfocore.event.PasswordDialogClosedEvent;
import com.pelnonix.schoolinfocore.event.RefreshTokenExpiredEvent;
import com.pelnonix.schoolinfocore.event.WebViewVideoFullscreenChangedEvent;
import com.pelnonix.schoolinfocore.fragment.AppStoreLinksFragment_;
import com.pelnonix.schoolinfocore.fragment.CalendarsFragment_;
import com.pelnonix.schoolinfocore.fragment.ContactsFragment_;
import com.pelnonix.schoolinfocore.fragment.DocumentsFragment_;
import com.pelnonix.schoolinfocore.fragment.FormsFragment_;
import com.pelnonix.schoolinfocore.fragment.HallPassFragment_;
import com.pelnonix.schoolinfocore.fragment.HomeFragment_;
import com.pelnonix.schoolinfocore.fragment.InfoPagesFragment_;
import com.pelnonix.schoolinfocore.fragment.LanguagesFragment_;
import com.pelnonix.schoolinfocore.fragment.MyAssignmentsFragment_;
import com.pelnonix.schoolinfocore.fragment.MapFragment_;
import com.pelnonix.schoolinfocore.fragment.MicrositeFragment_;
import com.pelnonix.schoolinfocore.fragment.MyAlertsTabsFragment_;
import com.pelnonix.schoolinfocore.fragment.NavigationDrawerFragment;
import com.pelnonix.schoolinfocore.fragment.NewsFragment_;
import com.pelnonix.schoolinfocore.fragment.PicturesFragment;
import com.pelnonix.schoolinfocore.fragment.PicturesFragment_;
import com.pelnonix.schoolinfocore.fragment.QuickLinksFragment_;
import com.pelnonix.schoolinfocore.fragment.SponsorsFragment_;
import com.pelnonix.schoolinfocore.fragment.StudentIdFragment_;
import com.pelnonix.schoolinfocore.fragment.SupplyListsFragment_;
import com.pelnonix.schoolinfocore.fragment.TipLineFragment_;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.ConversationsFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.ConversationsFragment_;
import com.pelnonix.schoolinfocore.fragment.myprofile.MyProfileTabsFragment_;
import com.pelnonix.schoolinfocore.infrastructure.FileService;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.infrastructure.SubscriptionService;
import com.pelnonix.schoolinfocore.model.dto.v2.About;
import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.AppReloadService;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.CanceledOrgDialogFactory;
import com.pelnonix.schoolinfocore.service.ChatLogger;
import com.pelnonix.schoolinfocore.service.ContentCheckerService;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.LogoutService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PasswordDialogFactory;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.ReachUrlService;
import com.pelnonix.schoolinfocore.service.ResourceCachingService;
import com.pelnonix.schoolinfocore.service.ResourceViewerService;
import com.pelnonix.schoolinfocore.service.SponsorService;
import com.pelnonix.schoolinfocore.service.StandaloneAppAvailableDialogFactory;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.socket.SocketService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.web.MicrositeCacheService;
import com.pelnonix.schoolinfocore.web.UrlCacheService;
import com.pelnonix.schoolinfocore.web.WebService;

import java.util.UUID;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The organization's main screen: a toolbar, the navigation drawer and the container every content fragment is opened in.
 */
@EActivity
@WindowFeature(Window.FEATURE_PROGRESS)
public class MainActivity extends SiaActivity {

    /**
     * Static flag set true in onStart and false in onStop; being static, it holds whatever the
     * most recent start or stop of any instance wrote.
     */
    public static boolean Running;
    public static UUID ActiveConversationId;

    @Bean
    protected SocketService socketService;
    @Bean
    protected WebService webService;
    @Bean
    protected ContentManager contentManager;
    @Bean
    protected ContentCheckerService contentCheckerService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected AppSettingsService appSettingsService;
    @Bean
    protected FirebaseTokenService firebaseTokenService;
    @Bean
    protected SponsorService sponsorService;
    @Bean
    protected UrlCacheService urlCacheService;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected ShareDialogFactory shareDialogFactory;
    @Bean
    protected ContentRepository contentRepository;
    @Bean
    protected ReachUrlService reachUrlService;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected NetworkCheckerService networkCheckerService;
    @Bean
    protected ApiClient apiClient;
    @Bean
    protected FileService fileService;
    @Bean
    protected Toaster toaster;
    @Bean
    protected ChatLogger chatLogger;
    @Bean
    protected DeploymentConfiguration deploymentConfiguration;
    @Bean
    protected LogoutService logoutService;
    @Bean
    protected ResourceViewerService resourceViewerService;
    @Bean
    protected PasswordDialogFactory passwordDialogFactory;
    @Bean
    protected AppReloadService appReloadService;
    @Bean
    protected UserProfileService userProfileService;
    @Bean
    protected CanceledOrgDialogFactory canceledOrgDialogFactory;
    @Bean
    protected StandaloneAppAvailableDialogFactory standaloneAppAvailableDialogFactory;
    @Bean
    protected SubscriptionService subscriptionService;
    @Bean
    protected ResourceCachingService resourceCachingService;
    @Bean
    protected ConversationSettingsService conversationSettingsService;
    @Bean
    protected MicrositeCacheService micrositeCacheService;

    /**
     * Launch extras are read from the starting Intent during injection. A missing orgId stays 0,
     * and the boxed Integer and String extras stay null, which the checks below treat as absent.
     */
    @Extra
    protected int orgId;
    @Extra
    protected Integer newsId;
    @Extra
    protected Integer specialNotificationId;
    @Extra
    protected String conversationId;
    @Extra
    protected boolean openConversations;
    @Extra
    protected String micrositeUrl;
    @Extra
    protected String micrositeTitle;
    @Extra
    protected boolean fromVideoTour;

    /**
     * View fields are bound only after setContentView, so they stay null if onCreate returned
     * early; several methods below guard against null.
     */
    @ViewById
    protected View mainActivityContainer;
    @ViewById
    protected MaterialProgressBar mainActivityProgress;
    @ViewById
    protected FrameLayout container;
    @ViewById
    protected ImageView mainActivityBackground;
    @ViewById
    protected Toolbar appToolbar;
    @ViewById(R.id.appToolbarContainer)
    protected AppBarLayout appBarLayout;
    @ViewById(R.id.drawer_layout)
    protected DrawerLayout drawerLayout;
    @ViewById(R.id.mainSearchView)
    protected SearchView searchView;

    @FragmentById(R.id.navigation_drawer)
    protected NavigationDrawerFragment navigationDrawerFragment;

    private boolean conversationRunning;
    /**
     * Set when onCreate relaunched StarterActivity instead of building this screen; onDestroy
     * reads it.
     */
    private boolean restarting;

    public NavigationDrawerFragment getNavigationDrawerFragment() {
        return navigationDrawerFragment;
    }

    public void setConversationRunning(boolean conversationRunning) {
        this.conversationRunning = conversationRunning;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the starter's initialization this screen does not build. It finishes, relaunches
        // StarterActivity as the root of a new, cleared task and returns before setContentView, so
        // no views are bound and afterViewsMainActivity never runs.
        if (!StarterActivity.initialized) {
            restarting = true;
            finish();
            startActivity(StarterActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).get());
            return;
        }

        setContentView(R.layout.activity_main);
    }

    @AfterInject
    protected void afterInjectMainActivity() {
        // A positive orgId switches the current organization before any view work. When the extra
        // is absent it stays 0, which keeps the organization already set; the theme and start-up
        // methods below read it through organizationManager.
        if (orgId > 0) {
            organizationManager.setCurrentOrgId(orgId);
        }
    }

    @AfterViews
    protected void afterViewsMainActivity() {
        // Colors and background images come from the current organization, so the switch in
        // afterInjectMainActivity must already have happened.
        appThemeService.setStatusBarColor(this);
        appThemeService.setThemeForLoading(mainActivityProgress);
        appThemeService.setNavbarBackground(appToolbar);
        appThemeService.setAppBackground(container);
        appThemeService.setAppBackgroundImage(mainActivityBackground);
        appToolbar.setTitleTextColor(organizationManager.getAppTheme().getNavbarTextColor());
        setSupportActionBar(appToolbar);

        navigationDrawerFragment.setUp(drawerLayout, appToolbar);
        searchView.setVisibility(View.GONE);

        // The || short-circuits: the standalone-app dialog is considered only when the
        // canceled-organization dialog did not show. Either dialog leaves the drawer locked, and
        // no start screen is opened or background routine started here.
        if (canceledOrgDialogFactory.showDialogIfNeeded(this)
                || standaloneAppAvailableDialogFactory.showDialogIfNeeded(this, specialNotificationId)) {
            disableMenu();
            return;
        }

        // A password dialog also blocks start-up, but only until PasswordDialogClosedEvent
        // arrives. onPasswordDialogClosed then unlocks the menu and runs the two steps skipped
        // here.
        if (passwordDialogFactory.showDialogIfNeeded(this)) {
            disableMenu();
            return;
        }

        openStartScreen();
        checkAppSettingsAndRunColdStartRoutines();
    }

    /**
     * Picks one start fragment by priority from the launch extras: a conversation id first, then
     * the conversations-list flag, then a microsite URL, and otherwise the home screen. The home
     * screen receives newsId, which is null when the extra is absent. Each of these openFragment
     * calls clears the back stack.
     */
    protected void openStartScreen() {
        if (conversationId != null) {
            openConversation(conversationId, false, specialNotificationId);
        } else if (openConversations) {
            openFragment(ConversationsFragment_.builder().build());
        } else if (!StringUtils.isNullOrEmpty(micrositeUrl)) {
            openFragment(HomeFragment_.builder().title(organizationManager.getHomeTitle(this)).build());
            // Home is opened first so it is the root fragment when the microsite page is opened.
            WebFragment.openUrl(this, micrositeTitle, micrositeUrl, true);
        } else {
            openFragment(HomeFragment_.builder().title(organizationManager.getHomeTitle(this)).newsId(newsId).build());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bus subscriptions of this instance are active only between onStart and onStop.
        Running = true;
        Bus.register(this);
    }

    @Override
    protected void onStop() {
        Bus.unregister(this);
        Running = false;
        super.onStop();
    }

    /**
     * Supplies the progress bar as the indicator view used by the inherited progress methods.
     */
    @Override
    View getProgressIndicatorView() {
        return mainActivityProgress;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showProgress() {
        super.showProgress();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void hideProgress() {
        super.hideProgress();
    }

    public void enterLoadingMode(int titleResId) {
        enterLoadingMode(getString(titleResId));
    }

    /**
     * Hides the container with INVISIBLE rather than GONE, so the layout keeps its size while the
     * progress bar shows, and locks the drawer. super.showProgress is called directly because this
     * method already runs on the UI thread. exitLoadingMode undoes each step.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void enterLoadingMode(String title) {
        setTitle(title);
        disableMenu();
        container.setVisibility(View.INVISIBLE);
        super.showProgress();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void exitLoadingMode() {
        super.hideProgress();
        container.setVisibility(View.VISIBLE);
        enableMenu();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showToolbar() {
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void hideToolbar() {
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.GONE);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void enableMenu() {
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.setEnabled(true);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void disableMenu() {
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.setEnabled(false);
        }
    }

    /**
     * Switches the drawer's toolbar button to back. openFragment resets it to the menu button
     * before every swap, so this has to be called after the fragment is opened.
     */
    public void displayBackButtonOnToolbar() {
        navigationDrawerFragment.setBackButtonEnabled(true);
    }

    public void displayMenuButtonOnToolbar() {
        navigationDrawerFragment.setBackButtonEnabled(false);
    }

    /**
     * Resets the text appearance and navbar color on every call, undoing any style set by the
     * two-argument overload, and then puts the title on the toolbar as well as on the activity.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (appToolbar != null) {
            appToolbar.setTitleTextAppearance(this, R.style.TextAppearance_Widget_AppCompat_Toolbar_Title);
            appToolbar.setTitleTextColor(organizationManager.getAppTheme().getNavbarTextColor());
            appToolbar.setTitle(title);
        }
    }

    /**
     * Applies the given id as the title's text appearance, which stays until the one-argument
     * setTitle resets it. Unlike that overload, this one does not reapply the navbar text color.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void setTitle(CharSequence title, int titleBarDrawableId) {
        if (appToolbar == null) {
            return;
        }
        appToolbar.setTitleTextAppearance(this, titleBarDrawableId);
        appToolbar.setTitle(title);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void hideTitle() {
        if (appToolbar != null) {
            appToolbar.setTitle("");
        }
    }

    /**
     * Search mode is read from the field's visibility alone; there is no separate flag.
     */
    public boolean isSearchMode() {
        return searchView != null && searchView.getVisibility() == View.VISIBLE;
    }

    /**
     * Opens the toolbar search field expanded, with the title cleared. Only submitted queries
     * reach onSearch; text changes return false, so the SearchView handles them itself. The close
     * listener returns true after hideSearch, so the view skips its own close handling. Calling
     * this again replaces both listeners.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showSearch(Consumer<String> onSearch) {
        hideTitle();
        searchView.setVisibility(View.VISIBLE);
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onSearch.accept(query);
                // Clearing focus ends editing while the field and its query stay visible.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setOnCloseListener(() -> {
            hideSearch();
            return true;
        });
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void hideSearch() {
        // Does nothing when the field is already hidden, so openFragment and onBackPressed can
        // call it freely and MainSearchEndedEvent is posted once per search session.
        if (!isSearchMode()) {
            return;
        }
        // The listener is detached before the query is cleared, so the cleared text does not reach
        // the previous callback.
        searchView.setOnQueryTextListener(null);
        searchView.setQuery("", false);
        searchView.setVisibility(View.GONE);
        Utils.hideKeyboard(this);
        Bus.post(new MainSearchEndedEvent());
    }

    public void openFragment(Fragment fragment) {
        openFragment(fragment, false);
    }

    /**
     * Replaces whatever is in the container with fragment, tagged by its simple class name; for
     * the generated builder classes that name ends in an underscore, e.g. "NewsFragment_". A null
     * fragment or a finishing activity makes this a no-op.
     */
    public void openFragment(Fragment fragment, boolean addToBackStack) {
        if (fragment == null || isFinishing()) {
            return;
        }

        hideSearch();
        displayMenuButtonOnToolbar();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // An open without back stack first pops every entry so the new fragment becomes the root.
        // Example: with Home at the root and a microsite added on the back stack, opening News
        // from the drawer pops the microsite entry, and back from News then finishes the activity.
        // Pop failures are printed and ignored so the replace still happens.
        if (!addToBackStack && fragmentManager.getBackStackEntryCount() > 0) {
            try {
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        } else {
            transaction.disallowAddToBackStack();
        }
        transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
        // commitAllowingStateLoss lets the swap go through even after the state was saved, where
        // commit would throw. The cost is that such a swap can be lost if the activity is later
        // restored.
        transaction.commitAllowingStateLoss();

        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.closeDrawer();
        }
    }

    /**
     * conversationId must parse as a UUID; otherwise UUID.fromString throws
     * IllegalArgumentException before anything opens. specialNotificationId may be null.
     */
    public void openConversation(String conversationId, boolean withBackStack, Integer specialNotificationId) {
        ConversationsFragment fragment = ConversationsFragment_.builder().build();
        fragment.setConversationIdToOpen(UUID.fromString(conversationId));
        fragment.setSpecialNotificationId(specialNotificationId);
        openFragment(fragment, withBackStack);
    }

    public void reloadApp(boolean clearCacheRevisionsAndFetchAppSettings) {
        appReloadService.reloadApp(this, clearCacheRevisionsAndFetchAppSettings);
    }

    /**
     * Routes a menu pick to its screen. Most functions open their fragment as a new root with the
     * resolved title, a few start other activities or open a URL, and microsites go on the back
     * stack. A null function returns before the drawer is closed; every other case, unknown ones
     * included, ends by closing it. An empty title is replaced by the organization's title for
     * that function, and the conversations list ignores the title.
     */
    public void onNavigationDrawerItemSelected(AppSystemFunction function, String url, String title, boolean openInBrowser, int itemId) {
        if (function == null) {
            return;
        }
        if (StringUtils.isNullOrEmpty(title)) {
            title = organizationManager.getTitleForAppFunction(function);
        }

        switch (function) {
            case Home:
                openFragment(HomeFragment_.builder().title(title).build());
                break;
            case Newsfeed:
                openFragment(NewsFragment_.builder().title(title).build());
                break;
            case Calendars:
                openFragment(CalendarsFragment_.builder().title(title).build());
                break;
            case Contacts:
                openFragment(ContactsFragment_.builder().title(title).build());
                break;
            case Forms:
                openFragment(FormsFragment_.builder().title(title).build());
                break;
            case Map:
                openFragment(MapFragment_.builder().title(title).build());
                break;
            case QuickLinks:
                openFragment(QuickLinksFragment_.builder().title(title).build());
                break;
            case AppStoreLinks:
                openFragment(AppStoreLinksFragment_.builder().title(title).build());
                break;
            case Documents:
                openFragment(DocumentsFragment_.builder().title(title).build());
                break;
            case Pictures:
                openFragment(PicturesFragment_.builder().title(title).build());
                break;
            case InfoPage:
                openFragment(InfoPagesFragment_.builder().title(title).build());
                break;
            case SupplyLists:
                openFragment(SupplyListsFragment_.builder().title(title).build());
                break;
            case StudentId:
                openFragment(StudentIdFragment_.builder().title(title).build());
                break;
            case HallPass:
                openFragment(HallPassFragment_.builder().title(title).build());
                break;
            case TipLine:
                openFragment(TipLineFragment_.builder().title(title).build());
                break;
            case MyAlerts:
                openFragment(MyAlertsTabsFragment_.builder().title(title).build());
                break;
            case MyAssignments:
                openFragment(MyAssignmentsFragment_.builder().title(title).build());
                break;
            case Language:
                openFragment(LanguagesFragment_.builder().title(title).build());
                break;
            case Sponsors:
                openFragment(SponsorsFragment_.builder().title(title).build());
                break;
            case MyProfile:
                openFragment(MyProfileTabsFragment_.builder().title(title).build());
                break;
            case Conversations:
                openFragment(ConversationsFragment_.builder().build());
                break;
            case ShareApp:
                shareApp();
                break;
            case MySites:
                startActivity(PortalAppOrganizationsActivity_.intent(this).title(title).get());
                break;
            case DistrictMySites:
                startActivity(DistrictOrganizationsActivity_.intent(this).get());
                break;
            case OpenResource:
                resourceViewerService.openResource(url, false, title);
                break;
            case About:
            // These functions differ only in where the URL is shown; with no URL, openUrl does
            // nothing.
            case Web:
            case OkaloosaMyGrades:
            case VideoHighlights:
                openUrl(title, url, openInBrowser);
                break;
            case MicroSites:
                // Falls back to openUrl when a browser is requested, when the URL is missing (so
                // nothing opens), or when the settings send all links to the browser. Otherwise,
                // if the network check passes, the microsite opens in-app on the back stack, so
                // back returns to the previous screen.
                if (openInBrowser || StringUtils.isNullOrEmpty(url) || organizationManager.getAppSettings().isOpenAllLinksInBrowser()) {
                    openUrl(title, url, openInBrowser);
                } else if (networkCheckerService.checkNetworkAndShowToast()) {
                    WebFragment microsite = MicrositeFragment_.builder().title(title).build();
                    microsite.setUrl(reachUrlService.createReachUrl(url));
                    openFragment(microsite, true);
                }
                break;
            default:
                break;
        }

        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.closeDrawer();
        }
    }

    /**
     * Both paths pass the URL through reachUrlService.createReachUrl first; an empty URL is
     * ignored.
     */
    private void openUrl(String title, String url, boolean openInBrowser) {
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }
        if (openInBrowser) {
            Utils.openUrlInBrowser(this, reachUrlService.createReachUrl(url));
        } else {
            WebFragment.openUrl(this, title, reachUrlService.createReachUrl(url), true);
        }
    }

    /**
     * Shares a plain-text message through the system chooser. Subject and body come from the About
     * settings when they are set. An empty or missing subject falls back to the organization name,
     * and an empty body falls back to a store link built from this app's package name.
     */
    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        About about = organizationManager.getAppSettings().getAboutInfo();
        String subject = about != null ? about.getShareSubject() : null;
        String body = about != null ? about.getShareBody() : null;
        intent.putExtra(Intent.EXTRA_SUBJECT, StringUtils.isNullOrEmpty(subject) ? organizationManager.getAppSettings().getOrganizationName() : subject);
        intent.putExtra(Intent.EXTRA_TEXT, StringUtils.isNullOrEmpty(body) ? "https://play.google.com/store/apps/details?id=" + getPackageName() : body);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    /**
     * Runs off the main thread. The restart flag in preferences keeps new settings from reloading
     * the app endlessly. On the first start that sees new settings the flag is false, so it is
     * set, the settings are applied and the app reloads. On the next start the flag is true, so
     * the reload is skipped, the flag is cleared and the routines run.
     */
    @Background
    protected void checkAppSettingsAndRunColdStartRoutines() {
        int currentOrgId = organizationManager.getCurrentOrgId();

        if (appSettingsService.hasNewAppSettings(currentOrgId) && !preferencesManager.isRestartedAfterAppSettingsChange()) {
            preferencesManager.setRestartedAfterAppSettingsChanged(true);
            organizationManager.setAppSettings(appSettingsService.getLatestAppSettings(currentOrgId));
            reloadApp(false);
            return;
        }
        preferencesManager.setRestartedAfterAppSettingsChanged(false);

        contentCheckerService.checkContents();
        conversationSettingsService.refreshConversationSettings();
        sponsorService.sendStats(false);

        // These three are @Background methods themselves, so each call is queued as its own
        // background task rather than run in line.
        checkIfEmailVerified();
        checkRole();
        checkMyAlertsSettings();
    }

    @Background
    protected void checkIfEmailVerified() {
        // Requires stored auth data; a null profile or a verified email shows nothing.
        if (!preferencesManager.hasAuthData()) {
            return;
        }
        UserProfileModel profile = userProfileService.getLatestUserProfile();
        if (profile != null && !profile.isEmailVerified()) {
            toaster.showToast(R.string.resend_message_info);
        }
    }

    @Background
    protected void checkRole() {
        // Writes only a non-null role for the current organization that differs from the stored
        // one; a null role leaves the stored value.
        if (!preferencesManager.hasAuthData()) {
            return;
        }
        int currentOrgId = organizationManager.getCurrentOrgId();
        UserProfileModel profile = userProfileService.getUserProfile(false);
        if (profile == null) {
            return;
        }
        Integer roleId = profile.getRoleId(currentOrgId);
        if (roleId != null && roleId != preferencesManager.getCurrentRoleId(currentOrgId)) {
            preferencesManager.setCurrentRoleId(currentOrgId, roleId);
        }
    }

    @Background
    protected void checkMyAlertsSettings() {
        int currentOrgId = organizationManager.getCurrentOrgId();
        // StartupService turns the school's alerts on at the first start, before this screen: alerts on (or never set)
        // go to the server as the device's subscription, and the status check follows as before
        if (preferencesManager.getMyAlertsState(currentOrgId) == null || preferencesManager.isMyAlertsEnabled(currentOrgId)) {
            subscriptionService.subscribeForOrganization(currentOrgId);
        }
        // Runs in every case, including when a stored state is off and no subscribe call was made.
        subscriptionService.checkSubscriptionStatus(currentOrgId);
    }

    /**
     * Back is consumed by the first step that applies: an open drawer closes, then search mode
     * ends, then an empty back stack finishes the activity directly rather than through super.
     * Only with entries on the stack is the progress bar hidden and the pop left to super.
     */
    @Override
    public void onBackPressed() {
        if (navigationDrawerFragment != null && navigationDrawerFragment.isDrawerOpen()) {
            navigationDrawerFragment.closeDrawer();
            return;
        }
        if (isSearchMode()) {
            hideSearch();
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
            return;
        }
        hideProgress();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the resource viewer cleanup when this instance only relaunched StarterActivity.
        if (!restarting && resourceViewerService != null) {
            resourceViewerService.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuItemSelected(MenuItemSelectedEvent event) {
        MenuItem item = event.getMenuItem();
        if (item == null) {
            return;
        }
        // The item's function, link, name and external-browser flag map onto
        // onNavigationDrawerItemSelected; a null item is ignored.
        onNavigationDrawerItemSelected(item.getSystemFunction(), item.getLinkUrl(), item.getName(), item.isOpenInExternalBrowser(), item.getItemId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenSingleDocumentEvent(OpenSingleDocumentEvent event) {
        hideProgress();
        fileService.downloadAndOpenSiaFile(event.getDocument().getFile());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenSingleAppEvent(OpenSingleAppEvent event) {
        hideProgress();
        AppStoreLinkDataNode app = event.getAppStoreLink();
        // An app link with no Android URL only shows a toast; otherwise that URL goes to an
        // external app.
        if (StringUtils.isNullOrEmpty(app.getAndroidUrl())) {
            toaster.showToast(R.string.No_App_Found);
            return;
        }
        Utils.openUrlInExternalApp(this, app.getAndroidUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenSinglePictureEvent(OpenSinglePictureEvent event) {
        hideProgress();
        PicturesFragment.openPicture(this, event.getPicture());
    }

    @Subscribe
    public void onLanguageSelectionStarted(LanguageSelectionStartedEvent event) {
        disableMenu();
    }

    @Subscribe
    public void onLanguageSelectionEnded(LanguageSelectionEndedEvent event) {
        enableMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenFragment(OpenFragmentEvent event) {
        hideProgress();
        openFragment(event.getFragment(), event.isWithBackStack());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFadeOutMainBackgroundOpacity(FadeOutMainBackgroundOpacityEvent event) {
        if (mainActivityBackground != null) {
            // Fades the background image out over 300 ms; the fade-in event below restores it to
            // full opacity over the same time.
            mainActivityBackground.animate().alpha(0f).setDuration(300L).start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFadeInMainBackgroundOpacity(FadeInMainBackgroundOpacityEvent event) {
        if (mainActivityBackground != null) {
            mainActivityBackground.animate().alpha(1f).setDuration(300L).start();
        }
    }

    /**
     * Resumes the start-up that afterViewsMainActivity stopped at the password dialog: it unlocks
     * the drawer, opens the start screen from the launch extras and starts the background
     * routines.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasswordDialogClosed(PasswordDialogClosedEvent event) {
        enableMenu();
        openStartScreen();
        checkAppSettingsAndRunColdStartRoutines();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTokenExpiredEvent(RefreshTokenExpiredEvent event) {
        // An expired refresh token and an explicit logout end in the same logout and return to
        // login.
        logoutService.logoutAndStartLogin(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        logoutService.logoutAndStartLogin(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewVideoFullscreenChanged(WebViewVideoFullscreenChangedEvent event) {
        // Fullscreen web video hides the status bar and toolbar and lets the screen rotate with
        // the user's setting. Leaving fullscreen brings both bars back and locks the screen to
        // portrait.
        if (event.isFullscreen()) {
            hideStatusBar();
            hideToolbar();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            showStatusBar();
            showToolbar();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
