/*
 * Extends HomeFragment with the wiring it depends on. In onCreate it fills the service fields from
 * per-activity instances and copies the title and newsId arguments, then calls
 * afterInjectHomeFragment. Once the view exists, onViewChanged binds the layout's views to the
 * view fields and runs the two after-views hooks. It also overrides a set of base methods so that
 * UI work always reaches the main thread and loading work runs on a background executor, while the
 * base implementations do the actual work. Instances are made through builder(), which packs the
 * arguments into the fragment's Bundle.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.NewsItemAdapter_;
import com.pelnonix.schoolinfocore.adapter.VerticalGridMenuAdapter_;
import com.pelnonix.schoolinfocore.model.dto.v2.AbDayDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppIconService_;
import com.pelnonix.schoolinfocore.service.AppReloadService_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.NewsItemReadTrackerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.ReachService_;
import com.pelnonix.schoolinfocore.service.ReachUrlService_;
import com.pelnonix.schoolinfocore.service.RoleService_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.view.NewsfeedSliderHeader;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialogFactory_;
import com.pelnonix.schoolinfocore.view.SiaBottomBar;
import com.pelnonix.schoolinfocore.view.SwipeableRelativeLayout;
import com.pelnonix.schoolinfocore.widget.SiaGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Create instances through builder() rather than as a plain HomeFragment, so that the injection,
 * view binding and thread routing below take effect.
 */
public final class HomeFragment_
    extends HomeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys. injectFragmentArguments_ and the builder repeat these same strings as
     * literals, so a renamed key must change in all three places.
     */
    public final static String TITLE_ARG = "title";
    public final static String NEWS_ID_ARG = "newsId";
    /**
     * Root view kept by onCreateView. It is null before that call and again after onDestroyView,
     * so internalFindViewById returns null outside that span.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment. onCreate installs it as the current one so that init_
     * registers this fragment with it, and onViewCreated later fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Store behind getBean and putBean, keyed by class. It holds one bean per class, and a later
     * put replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in before init_ so the listener registration in init_ lands on
        // it. The previous notifier is restored after super.onCreate, so later registrations by
        // other objects go back to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the base onCreate already sees the services and
        // arguments.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a view of another type only fails where the caller assigns it.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class is preferred, and fragment_home is inflated only when that
        // returns null. attachToRoot is false because the fragment manager adds the returned view
        // to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every reference into the destroyed hierarchy. Code that reads these fields
        // afterwards, such as a UI task still queued, gets null.
        contentView_ = null;
        homeContainer = null;
        contentContainer = null;
        menuPager = null;
        menuPagerIndicator = null;
        menuVerticalGrid = null;
        newsRefreshLayout = null;
        newsListView = null;
        sliderHeader = null;
        abDayText = null;
        newsFeedBottomBar = null;
        bottomContainer = null;
        sponsorBanner = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The order matters: listener registration and arguments come first, then each service
        // field, and afterInjectHomeFragment runs last so it can use all of them.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        appIconService = AppIconService_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        newsItemAdapter = NewsItemAdapter_.getInstance_(getActivity(), this);
        roleService = RoleService_.getInstance_(getActivity(), this);
        roleSelectorDialogFactory = RoleSelectorDialogFactory_.getInstance_(getActivity(), this);
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        reachUrlService = ReachUrlService_.getInstance_(getActivity(), this);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(getActivity());
        appSettingsService = AppSettingsService_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        userProfileService = UserProfileService_.getInstance_(getActivity());
        appReloadService = AppReloadService_.getInstance_(getActivity(), this);
        contentManager = ContentManager_.getInstance_(getActivity());
        reachService = ReachService_.getInstance_(getActivity(), this);
        newsItemReadTrackerService = NewsItemReadTrackerService_.getInstance_(getActivity());
        verticalGridMenuAdapter = VerticalGridMenuAdapter_.getInstance_(getActivity(), this);
        afterInjectHomeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged(this) on the registered listener, which binds views by looking them
        // up in contentView_. This must follow onCreateView so that view is already set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a fresh builder. Chain title and newsId on it, then call build().
     */
    public static HomeFragment_.FragmentBuilder_ builder() {
        return new HomeFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class has been put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is missing from the inflated layout.
        homeContainer = hasViews.internalFindViewById(R.id.homeFragmentContainer);
        contentContainer = hasViews.internalFindViewById(R.id.homeContentContainer);
        menuPager = hasViews.internalFindViewById(R.id.menuPager);
        menuPagerIndicator = hasViews.internalFindViewById(R.id.menuPagerIndicator);
        menuVerticalGrid = hasViews.internalFindViewById(R.id.menuVerticalGrid);
        newsRefreshLayout = hasViews.internalFindViewById(R.id.homeRefreshLayout);
        newsListView = hasViews.internalFindViewById(R.id.homeNewsList);
        sliderHeader = hasViews.internalFindViewById(R.id.newsFeedSliderHeader);
        abDayText = hasViews.internalFindViewById(R.id.abDayText);
        newsFeedBottomBar = hasViews.internalFindViewById(R.id.newsFeedBottomBar);
        bottomContainer = hasViews.internalFindViewById(R.id.homeBottomContainer);
        sponsorBanner = hasViews.internalFindViewById(R.id.homeSponsorBanner);
        // The base-class hook runs before the home hook, and both run only after every view field
        // has been assigned.
        afterViewsContentFragmentBase();
        afterViewsHomeFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A field is overwritten only when its key is present, so an absent argument leaves
            // the field at its existing value.
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("newsId")) {
                // The builder stores newsId with putSerializable, so this value can be null when
                // null was passed in.
                newsId = ((Integer) args_.getSerializable("newsId"));
            }
        }
    }

    @Override
    protected void setupAbDay(final List<AbDayDataNode> abDays) {
        // On the main thread the base method runs at once. From any other thread it is posted to
        // the main thread with no delay, and this call returns before it runs. The five UI-thread
        // overrides below follow the same pattern.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setupAbDay(abDays);
        } else {
            // abDays is captured by reference, so the base method reads the list as it stands when
            // the task runs, not when it was posted.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    HomeFragment_.super.setupAbDay(abDays);
                }

            }, 0);
        }
    }

    @Override
    protected void setupHeader() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setupHeader();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    HomeFragment_.super.setupHeader();
                }

            }, 0);
        }
    }

    @Override
    protected void showRoleSelectorDialog() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showRoleSelectorDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    HomeFragment_.super.showRoleSelectorDialog();
                }

            }, 0);
        }
    }

    @Override
    protected void setupHeaderAndBottomBar() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setupHeaderAndBottomBar();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    HomeFragment_.super.setupHeaderAndBottomBar();
                }

            }, 0);
        }
    }

    @Override
    protected void showNewsRetryDialog() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showNewsRetryDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    HomeFragment_.super.showNewsRetryDialog();
                }

            }, 0);
        }
    }

    @Override
    protected void openNewsItemDetails(final NewsDataNode newsItem) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.openNewsItemDetails(newsItem);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    HomeFragment_.super.openNewsItemDetails(newsItem);
                }

            }, 0);
        }
    }

    @Override
    protected void loadAbDayText() {
        // Always runs the base method on a background executor thread, even when called from the
        // main thread, so the call returns at once. Any Throwable is handed to the default
        // uncaught exception handler rather than dropped inside the executor. The five background
        // overrides below follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.loadAbDayText();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void fetchReachData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.fetchReachData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void downloadAppOptions() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.downloadAppOptions();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void showRoleSelectorDialogIfNeeded() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.showRoleSelectorDialogIfNeeded();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void onRoleSelected(final AppRole appRole) {
        // appRole is captured by the task, so the base onRoleSelected receives it on the
        // background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.onRoleSelected(appRole);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void findAndShowNewsItem() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.findAndShowNewsItem();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            // Creates the subclass so the injection and threading overrides apply, then attaches
            // the arguments collected by title and newsId.
            HomeFragment_ fragment_ = new HomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored under the key that injectFragmentArguments_ copies into the title field.
         */
        public HomeFragment_.FragmentBuilder_ title(String title) {
            args.putString("title", title);
            return this;
        }

        /**
         * Because putSerializable accepts null, a null newsId is stored and read back as null, not
         * skipped.
         */
        public HomeFragment_.FragmentBuilder_ newsId(Integer newsId) {
            args.putSerializable("newsId", newsId);
            return this;
        }

    }

}
