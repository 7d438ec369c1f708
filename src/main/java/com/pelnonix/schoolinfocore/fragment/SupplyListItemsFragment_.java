/*
 * Wires SupplyListItemsFragment into its lifecycle: it obtains the shared services and the
 * adapter, reads the title argument, finds the views once the layout exists, and routes selected
 * methods to the right thread. onCreate runs init_, which registers view binding, injects
 * dependencies and then calls afterInjectSupplyListItemsFragment. Later, onViewCreated triggers
 * onViewChanged, which binds the views and the click handler before the after-views hooks run.
 * loadAffiliates is pushed to a background executor, while resetBuyButton and showBuyButton are
 * forced onto the main thread, so the blocking fetch and its UI updates each run on a suitable
 * thread. The builder carries an optional title in the fragment arguments.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.SupplyListItemAdapter_;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.SiaListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SupplyListItemsFragment_
        extends SupplyListItemsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String TITLE_ARG = "title";
    /**
     * Root view from onCreateView. It is null before creation and after onDestroyView, which makes
     * internalFindViewById return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration inside init_ goes to whichever notifier is current. This
        // fragment's notifier is therefore installed first, and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Dependencies are injected before super.onCreate, so afterInjectSupplyListItemsFragment
        // runs before the base class's own creation work. It may already start loading or back out
        // at that point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates fragment_supply_lists when the base class supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_supply_lists, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are cleared so nothing holds the destroyed hierarchy. Code that touches
        // them later must cope with null, as showBuyButton does.
        contentView_ = null;
        supplyListView = null;
        buyButton = null;
        buyButtonText = null;
        buyButtonImage = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        // The adapter is obtained with the activity and this fragment.
        supplyListItemAdapter = SupplyListItemAdapter_.getInstance_(getActivity(), this);
        apiClient = ApiClient_.getInstance_(getActivity());
        afterInjectSupplyListItemsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts view binding through onViewChanged once the view hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T_ extends Object> T_ getBean(Class<T_> clazz) {
        // Lookup is keyed by exact class and returns null for anything never stored with putBean.
        return (T_) beans_.get(clazz);
    }

    @Override
    public <T_ extends Object> void putBean(Class<T_> clazz, T_ bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        supplyListView = ((SiaListView) hasViews.internalFindViewById(R.id.supplyListView));
        buyButton = ((LinearLayout) hasViews.internalFindViewById(R.id.buyButton));
        buyButtonText = ((TextView) hasViews.internalFindViewById(R.id.buyButtonText));
        buyButtonImage = ((ImageView) hasViews.internalFindViewById(R.id.buyButtonImage));
        // An id missing from the layout yields null, so the listener is attached only when the
        // button exists.
        if (buyButton != null) {
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupplyListItemsFragment_.this.onBuyButtonClick();
                }
            });
        }
        // The base class's after-views hook runs before this fragment's, and both rely on the
        // views bound above.
        afterViewsContentFragmentBase();
        afterViewsSupplyListItemsFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void resetBuyButton() {
        // Runs directly when already on the main thread. Otherwise it posts the call to the UI
        // thread with no delay, so background callers can use it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.resetBuyButton();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SupplyListItemsFragment_.super.resetBuyButton();
                }
            }, 0L);
        }
    }

    @Override
    protected void showBuyButton() {
        // Uses the same main-thread routing. loadAffiliates reaches this from its background task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showBuyButton();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SupplyListItemsFragment_.super.showBuyButton();
                }
            }, 0L);
        }
    }

    @Override
    protected void loadAffiliates() {
        // Moves the parent's blocking network call off the calling thread. Any throwable escaping
        // it is handed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SupplyListItemsFragment_.super.loadAffiliates();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SupplyListItemsFragment> {

        @Override
        public SupplyListItemsFragment build() {
            // Creates this subclass so that injection and view binding apply, and attaches the
            // builder's arguments.
            SupplyListItemsFragment_ fragment_ = new SupplyListItemsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            // Stored under TITLE_ARG and read back into title by injectFragmentArguments_ during
            // onCreate.
            args.putString(TITLE_ARG, title);
            return this;
        }

    }
}
