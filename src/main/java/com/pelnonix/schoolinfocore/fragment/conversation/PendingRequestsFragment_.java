/*
 * Extends PendingRequestsFragment to fill its service fields, bind its views by id, attach button
 * click handlers, and run some of its methods on a chosen thread. During onCreate, init_ registers
 * this fragment with its own OnViewChangedNotifier and looks up each service. onCreateView keeps
 * the root view in contentView_. onViewCreated then fires the notifier, which calls onViewChanged.
 * That method looks up each view inside contentView_, sets the click listeners and finally calls
 * afterViewsPendingRequestsFragment. The UI methods are posted to the main thread when called from
 * elsewhere, and loadAppRoles and refreshRequests always run on a background executor.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.JoinRequestAdapter_;
import com.pelnonix.schoolinfocore.db.ConversationRepository_;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestStatus;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService_;
import com.pelnonix.schoolinfocore.service.ConversationService_;
import com.pelnonix.schoolinfocore.service.LoadingDialogService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;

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

public final class PendingRequestsFragment_ extends PendingRequestsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; the view lookups and afterViews call only run once this notifier is
     * told the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans keyed by their class; a class never put returns null from getBean, and putting the
     * same class again replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view used for every view lookup; it is null before onCreateView and after
     * onDestroyView, so lookups made then return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current shared one and returns the
        // old one. init_ registers with whichever notifier is current, so it must run between the
        // two replace calls. The old notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the service fields are already set while the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is used if it returns one; otherwise the fragment_pending_requests
        // layout is inflated with attachToRoot false, leaving the container to the fragment
        // manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pending_requests, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references are cleared after super.onDestroyView, so the base class still sees its
        // views during its own teardown and the destroyed hierarchy is not kept alive.
        contentView_ = null;
        approveButton = null;
        rejectButton = null;
        requestList = null;
        emptyView = null;
        requestFilter = null;
        roleSelectorButton = null;
        requestContainer = null;
        noItemsView = null;
        selectAllCheckbox = null;
        topBar = null;
        separator = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The listener goes to the notifier onCreate just installed, which is
        // onViewChangedNotifier_, so onViewCreated will reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        appSettingsService = AppSettingsService_.getInstance_(getActivity());
        conversationService = ConversationService_.getInstance_(getActivity());
        conversationRepository = ConversationRepository_.getInstance_(getActivity());
        // Unlike the other beans, the adapter is also given this fragment.
        joinRequestAdapter = JoinRequestAdapter_.getInstance_(getActivity(), this);
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        loadingDialogService = LoadingDialogService_.getInstance_(getActivity());
        confirmDialogService = ConfirmDialogService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class's onViewCreated and leads to onViewChanged, which binds the
        // views and calls the afterViews method.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; the caller must ask with the same class the bean was stored under.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is not in the inflated layout, and that field is then
        // null.
        approveButton = ((FloatingActionButton) hasViews.internalFindViewById(R.id.pendingRequestsApproveButton));
        rejectButton = ((FloatingActionButton) hasViews.internalFindViewById(R.id.pendingRequestsRejectButton));
        requestList = ((RecyclerView) hasViews.internalFindViewById(R.id.pendingRequestsListView));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.pendingRequestsEmptyView));
        requestFilter = ((SearchView) hasViews.internalFindViewById(R.id.pendingRequestsFilter));
        roleSelectorButton = ((Button) hasViews.internalFindViewById(R.id.pendingRequestsRoleSelectorButton));
        requestContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.pendingRequestsContainer));
        noItemsView = ((TextView) hasViews.internalFindViewById(R.id.pendingRequestsNoItems));
        selectAllCheckbox = ((AppCompatCheckBox) hasViews.internalFindViewById(R.id.pendingRequestsSelectAll));
        topBar = ((LinearLayout) hasViews.internalFindViewById(R.id.pendingRequestsTopBar));
        separator = hasViews.internalFindViewById(R.id.pendingRequestsSeparator);
        // A view is looked up again for its listener, and the listener is attached only when the
        // view exists.
        View view_roleSelectorButton = ((Button) hasViews.internalFindViewById(R.id.pendingRequestsRoleSelectorButton));
        if (view_roleSelectorButton!= null) {
            view_roleSelectorButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onRoleSelectorClick();
                }

            }
            );
        }
        View view_approveButton = ((FloatingActionButton) hasViews.internalFindViewById(R.id.pendingRequestsApproveButton));
        if (view_approveButton!= null) {
            view_approveButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onApproveClick();
                }

            }
            );
        }
        View view_rejectButton = ((FloatingActionButton) hasViews.internalFindViewById(R.id.pendingRequestsRejectButton));
        if (view_rejectButton!= null) {
            view_rejectButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onRejectClick();
                }

            }
            );
        }
        // Called last, so the after-views code can rely on every view field and click listener
        // being set.
        afterViewsPendingRequestsFragment();
    }

    @Override
    protected void respondToRequests(final ConversationJoinRequestStatus status) {
        // On the main thread the base method runs at once and synchronously. From any other thread
        // it is posted with an empty id and no delay, so this call returns before the work is
        // done.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.respondToRequests(status);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PendingRequestsFragment_.super.respondToRequests(status);
                }

            }
            , 0);
        }
    }

    @Override
    protected void showRequests(final List<ConversationJoinRequestModel> requests) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showRequests(requests);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PendingRequestsFragment_.super.showRequests(requests);
                }

            }
            , 0);
        }
    }

    @Override
    protected void setupRoleSelectorDialog(final List<AppRole> roles) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setupRoleSelectorDialog(roles);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PendingRequestsFragment_.super.setupRoleSelectorDialog(roles);
                }

            }
            , 0);
        }
    }

    @Override
    protected void setSelectAllChecked(final boolean checked) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setSelectAllChecked(checked);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PendingRequestsFragment_.super.setSelectAllChecked(checked);
                }

            }
            , 0);
        }
    }

    @Override
    protected void clearSearchFocus() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearSearchFocus();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PendingRequestsFragment_.super.clearSearchFocus();
                }

            }
            , 0);
        }
    }

    @Override
    protected void loadAppRoles() {
        // Always handed to the background executor with an empty id and serial and no delay, so
        // the call returns at once and the base method never runs on the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PendingRequestsFragment_.super.loadAppRoles();
                } catch (Throwable e) {
                    // Throwables are passed to the default uncaught exception handler rather than
                    // being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void refreshRequests() {
        // Same as loadAppRoles: always run on the background executor, with failures passed to the
        // default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PendingRequestsFragment_.super.refreshRequests();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder whose args come from FragmentBuilder and are set as the fragment's arguments by
     * build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PendingRequestsFragment>
    {


        @Override
        public PendingRequestsFragment build() {
            // Builds this subclass rather than the base class, so the injection, view binding and
            // thread routing above all apply.
            PendingRequestsFragment_ fragment_ = new PendingRequestsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
