/*
 * Subclass of DistrictSetupSearchFragment that carries out the injection and threading its
 * annotations request. In onCreate it registers itself for view callbacks and fetches the theme
 * service, adapter and URL service. After the view is created, it looks up each view field by id,
 * attaches the four button click handlers, and calls afterViewsDistrictSetupSearchFragment. The
 * panel methods and setupSearchNearbyButton are routed to the main thread, and searchApps to a
 * background executor. onDestroyView nulls every view reference.
 */
package com.pelnonix.schoolinfocore.fragment.districtsetup;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.PortalAdapter_;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.UrlService_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DistrictSetupSearchFragment_
        extends DistrictSetupSearchFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view set by onCreateView. While it is null, internalFindViewById returns null, so every
     * field bound from it stays null.
     */
    private View contentView_;

    /**
     * This fragment's own notifier, so only its listener is collected during init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    /**
     * Storage for BeanHolder; it maps each class to one instance, and a later putBean replaces an
     * earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the global notifier around init_ and super.onCreate makes the registration
        // inside init_ land on this fragment's notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // When the superclass supplies no view, the search layout is inflated without attaching it
        // to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_district_setup_search, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Nulling every view lets the panel methods' null checks skip UI tasks that arrive after
        // the view is gone.
        contentView_ = null;
        searchViewContainer = null;
        searchView = null;
        searchNearbySchoolsButton = null;
        portalListView = null;
        organizationContainerScrollView = null;
        headerImage = null;
        logoImage = null;
        organizationName = null;
        organizationAddress = null;
        organizationCountry = null;
        isThisYourOrganizationText = null;
        yesButton = null;
        noButton = null;
        helpView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each service comes from its own getInstance_ factory for the hosting activity; the
        // adapter and the URL service also receive this fragment.
        appThemeService = AppThemeService_.getInstance_(getActivity());
        portalAdapter = PortalAdapter_.getInstance_(getActivity(), this);
        urlService = UrlService_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only once the view exists, so fields bind and the after-views
        // setup runs against a real hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose build() creates this subclass and applies the collected arguments.
     */
    public static DistrictSetupSearchFragment_.FragmentBuilder_ builder() {
        return new DistrictSetupSearchFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }


    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is absent. Click listeners below are attached only to
        // views that were found.
        searchViewContainer = hasViews.internalFindViewById(R.id.districtSetupSearchViewContainer);
        searchView = (SearchView) hasViews.internalFindViewById(R.id.districtSetupSearchView);
        searchNearbySchoolsButton = hasViews.internalFindViewById(R.id.searchNearbySchoolsButton);
        portalListView = (RecyclerView) hasViews.internalFindViewById(R.id.districtSetupListView);
        organizationContainerScrollView = hasViews.internalFindViewById(R.id.singleOrganizationContainerScrollView);
        headerImage = hasViews.internalFindViewById(R.id.organizationHeaderImage);
        logoImage = hasViews.internalFindViewById(R.id.organizationLogo);
        organizationName = hasViews.internalFindViewById(R.id.organizationName);
        organizationAddress = hasViews.internalFindViewById(R.id.organizationAddress);
        organizationCountry = hasViews.internalFindViewById(R.id.organizationCountry);
        isThisYourOrganizationText = hasViews.internalFindViewById(R.id.isThisYourOrganizationText);
        yesButton = hasViews.internalFindViewById(R.id.districtSetupSearchYesButton);
        noButton = hasViews.internalFindViewById(R.id.districtSetupSearchNoButton);
        helpView = hasViews.internalFindViewById(R.id.districtSetupHelpView);
        // The try-again button has no field; it is looked up only to attach its click listener.
        View view_districtSetupTryAgainButton = hasViews.internalFindViewById(R.id.districtSetupTryAgainButton);
        if (searchNearbySchoolsButton != null) {
            searchNearbySchoolsButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DistrictSetupSearchFragment_.this.onSearchNearbySchoolsClick();
                }
            });
        }
        if (yesButton != null) {
            yesButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DistrictSetupSearchFragment_.this.onYesClick();
                }
            });
        }
        if (noButton != null) {
            noButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DistrictSetupSearchFragment_.this.onNoClick();
                }
            });
        }
        if (view_districtSetupTryAgainButton != null) {
            view_districtSetupTryAgainButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DistrictSetupSearchFragment_.this.onTryAgainClick();
                }
            });
        }
        // Runs last, after every field and listener is set, because the setup reads and themes
        // these views.
        afterViewsDistrictSetupSearchFragment();
    }

    @Override
    public void setupSearchNearbyButton() {
        // Runs directly when already on the main thread. From any other thread the call is posted
        // to the main thread with no delay, so it runs later and the caller does not wait.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.setupSearchNearbyButton();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DistrictSetupSearchFragment_.super.setupSearchNearbyButton();
                }
            }
                    , 0L);
        }
    }

    @Override
    protected void hideAll() {
        // Uses the same main-thread routing, which is needed because searchApps calls this from a
        // background thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.hideAll();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DistrictSetupSearchFragment_.super.hideAll();
                }
            }
                    , 0L);
        }
    }

    @Override
    protected void showList(final List<PortalAppModel> apps) {
        // The list is captured for the posted task, so the background search's result reaches the
        // adapter on the main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.showList(apps);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DistrictSetupSearchFragment_.super.showList(apps);
                }
            }
                    , 0L);
        }
    }

    @Override
    protected void showSingleOrganization(final PortalAppModel app) {
        // Image loading and text updates for the card always end up on the main thread through
        // this routing.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.showSingleOrganization(app);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DistrictSetupSearchFragment_.super.showSingleOrganization(app);
                }
            }
                    , 0L);
        }
    }

    @Override
    protected void showHelpView() {
        // Same routing, used when a long query finds no matches.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.showHelpView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DistrictSetupSearchFragment_.super.showHelpView();
                }
            }
                    , 0L);
        }
    }

    @Override
    protected void searchApps(final String textFilter) {
        // Each call queues a separate task, so filtering never blocks typing on the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DistrictSetupSearchFragment_.super.searchApps(textFilter);
                } catch (Throwable e) {
                    // Any failure in the search is passed to the default uncaught exception
                    // handler instead of ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<DistrictSetupSearchFragment_.FragmentBuilder_, DistrictSetupSearchFragment> {

        @Override
        public DistrictSetupSearchFragment build() {
            DistrictSetupSearchFragment_ fragment_ =
                    new DistrictSetupSearchFragment_();
            // args is the bundle gathered through the inherited builder methods.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
