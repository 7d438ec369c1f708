/*
 * Wraps PortalSearchFragment with AndroidAnnotations plumbing: service lookup, view binding, click
 * wiring and thread routing. onCreate installs this instance's OnViewChangedNotifier while init_
 * registers the fragment and fetches the theme, adapter and URL services. onCreateView supplies
 * the layout, and onViewCreated fires the notifier, which calls onViewChanged to bind views,
 * attach click listeners and finally run afterViewsPortalSearchFragment. The show/hide overrides
 * run the parent's code on the main thread, and searchApps runs the parent's search on a
 * background executor. onDestroyView clears every bound view field.
 */
package com.pelnonix.schoolinfocore.fragment.portal;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortalSearchFragment_ extends PortalSearchFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects listeners registered during init_. It is the process-wide current notifier only for
     * the duration of onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Backs the BeanHolder contract. It starts empty and is filled only through putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the previous
        // one. Registrations made in init_ therefore land here, and the later restore limits the
        // swap to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the service fields are already assigned when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. The unchecked cast means a
        // wrong view type fails with ClassCastException where the caller assigns the result.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; the layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_portal_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until the next onViewChanged, every view field is null, so parent code
        // reaching them after destruction sees null.
        contentView_ = null;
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
        // Registers with whatever notifier is current, which is the one onCreate just installed.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        // The adapter and URL service receive this fragment as a second argument, unlike the theme
        // service.
        portalAdapter = PortalAdapter_.getInstance_(getActivity(), this);
        urlService = UrlService_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after the parent's onViewCreated, so the parent's version cannot
        // yet rely on the bound view fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a key that was never put.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the inflated view, and the field is
        // then left null.
        searchView = (SearchView) hasViews.internalFindViewById(R.id.portalSearchView);
        searchNearbySchoolsButton = (Button) hasViews.internalFindViewById(R.id.searchNearbySchoolsButton);
        portalListView = (RecyclerView) hasViews.internalFindViewById(R.id.portalListView);
        organizationContainerScrollView = (ScrollView) hasViews.internalFindViewById(R.id.singleOrganizationContainerScrollView);
        headerImage = (ImageView) hasViews.internalFindViewById(R.id.organizationHeaderImage);
        logoImage = (ImageView) hasViews.internalFindViewById(R.id.organizationLogo);
        organizationName = (AutofitTextView) hasViews.internalFindViewById(R.id.organizationName);
        organizationAddress = (AutofitTextView) hasViews.internalFindViewById(R.id.organizationAddress);
        organizationCountry = (AutofitTextView) hasViews.internalFindViewById(R.id.organizationCountry);
        isThisYourOrganizationText = (TextView) hasViews.internalFindViewById(R.id.isThisYourOrganizationText);
        yesButton = (Button) hasViews.internalFindViewById(R.id.portalSearchYesButton);
        noButton = (Button) hasViews.internalFindViewById(R.id.portalSearchNoButton);
        helpView = (LinearLayout) hasViews.internalFindViewById(R.id.portalHelpView);
        // The try-again and help-us buttons are needed only to attach listeners, so they are kept
        // in locals rather than fields.
        View view_portalTryAgainButton = hasViews.internalFindViewById(R.id.portalTryAgainButton);
        View view_portalHelpUsButton = hasViews.internalFindViewById(R.id.portalHelpUsButton);
        // A missing view simply gets no listener instead of throwing.
        if (searchNearbySchoolsButton != null) {
            searchNearbySchoolsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PortalSearchFragment_.this.onSearchNearbySchoolsClick();
                }
            });
        }
        if (yesButton != null) {
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PortalSearchFragment_.this.onYesClick();
                }
            });
        }
        if (noButton != null) {
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PortalSearchFragment_.this.onNoClick();
                }
            });
        }
        if (view_portalTryAgainButton != null) {
            view_portalTryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PortalSearchFragment_.this.onTryAgainClick();
                }
            });
        }
        if (view_portalHelpUsButton != null) {
            view_portalHelpUsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PortalSearchFragment_.this.onHelpUsClick();
                }
            });
        }
        // Runs last, so the parent's after-views logic sees every field bound and every listener
        // attached.
        afterViewsPortalSearchFragment();
    }

    @Override
    public void setupSearchNearbyButton() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PortalSearchFragment_.super.setupSearchNearbyButton();
            }
        };
        // On the main thread the parent's code runs synchronously. From any other thread it is
        // posted with zero delay, so the caller returns before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    protected void hideAll() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PortalSearchFragment_.super.hideAll();
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    protected void showList(final List<PortalAppModel> apps) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The posted task captures the same list reference that the caller passed in.
                PortalSearchFragment_.super.showList(apps);
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    protected void showSingleOrganization(final PortalAppModel app) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PortalSearchFragment_.super.showSingleOrganization(app);
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    protected void showHelpView() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PortalSearchFragment_.super.showHelpView();
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    protected void searchApps(final String searchTerm) {
        // The parent's search runs off the main thread. Its calls to showList,
        // showSingleOrganization, showHelpView or hideAll go through the overrides above, which
        // move them back onto the main thread.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PortalSearchFragment_.super.searchApps(searchTerm);
                } catch (Throwable e) {
                    // Any Throwable from the search is forwarded to the process's default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                            Thread.currentThread(), e
                    );
                }
            }
        }

                ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * build creates the subclass rather than PortalSearchFragment itself, so the wiring above
     * applies. The arguments collected by the builder are attached before the fragment is
     * returned.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PortalSearchFragment> {

        @Override
        public PortalSearchFragment build() {
            PortalSearchFragment_ fragment_ = new PortalSearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
