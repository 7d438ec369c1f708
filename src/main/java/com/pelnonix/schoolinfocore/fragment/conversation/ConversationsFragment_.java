/*
 * Extends the conversations screen with dependency wiring, view binding and thread dispatch.
 * During onCreate it fills the service and adapter fields from their shared instances and
 * registers itself for view callbacks, then onViewCreated looks up the screen's widgets and hooks
 * the add button's click. Selected overridden methods are redirected either onto the main thread
 * or onto a background executor before running the parent's logic. The view fields are cleared
 * again in onDestroyView, so they are only usable between view creation and view destruction.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ConversationAdapter_;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.ConversationService_;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.socket.SocketService_;
import com.pelnonix.schoolinfocore.view.NeedToLoginView;
import com.pelnonix.schoolinfocore.view.NetworkStatusIndicator;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConversationsFragment_ extends ConversationsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds beans handed in through putBean, keyed by class; getBean returns null for any class
     * never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Per-fragment notifier; onViewCreated calls notifyViewChanged on it, which triggers
     * onViewChanged once init_ has registered this fragment as a listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the current layout; it is null before onCreateView and after onDestroyView,
     * which makes internalFindViewById return null in those windows.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so that the
        // registration in init_ lands on this fragment's own notifier. The previous one is
        // restored afterwards so outer code keeps its notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Dependencies are injected before the parent's onCreate runs, so the parent can already
        // use every service field.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Start point for creating the fragment with arguments; see FragmentBuilder_.build.
     */
    public static ConversationsFragment_.FragmentBuilder_ builder() {
        return new ConversationsFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before the view exists or after it is destroyed return null instead of throwing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; only when it returns null is the default
        // conversations layout inflated. That layout is not attached to the container because the
        // fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_conversations, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's teardown runs first while the widgets are still set, then every bound
        // widget reference is dropped. Code running after this point must not touch them until
        // onViewChanged binds them again.
        super.onDestroyView();
        contentView_ = null;
        networkIndicator = null;
        conversationsListView = null;
        addConversationButton = null;
        emptyView = null;
        emptyViewText = null;
        refreshLayout = null;
        loginView = null;
        searchContainer = null;
        search = null;
        listContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These two receive the fragment as a second argument while the other services take only
        // the activity.
        socketService = SocketService_.getInstance_(getActivity(), this);
        conversationAdapter = ConversationAdapter_.getInstance_(getActivity(), this);
        contentTrackerService = ContentTrackerService_.getInstance_(getActivity());
        conversationSettingsService = ConversationSettingsService_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        conversationService = ConversationService_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        userProfileService = UserProfileService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        // Runs after every field above is assigned, so the hook can rely on all injected services
        // being non-null.
        afterInjectConversationsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the widgets; this happens after the parent's
        // onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        networkIndicator = ((NetworkStatusIndicator) hasViews.internalFindViewById(R.id.conversationsNetworkIndicator));
        conversationsListView = ((RecyclerView) hasViews.internalFindViewById(R.id.conversationsListView));
        addConversationButton = ((FloatingActionButton) hasViews.internalFindViewById(R.id.addConversationButton));
        emptyView = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.conversationsEmptyView));
        emptyViewText = ((TextView) hasViews.internalFindViewById(R.id.conversationsEmptyViewText));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.conversationsRefreshLayout));
        loginView = ((NeedToLoginView) hasViews.internalFindViewById(R.id.conversationsLoginView));
        searchContainer = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.conversationsSearchContainer));
        search = ((SearchView) hasViews.internalFindViewById(R.id.conversationsSearch));
        listContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.conversationsListContainer));
        // The click listener is attached only when the button exists in the inflated layout, so a
        // layout without it does not fail here.
        if (addConversationButton != null) {
            addConversationButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onAddConversationClick();
                }

            }
            );
        }
        // Called last, so the hook sees every widget field already bound (a widget missing from
        // the layout is null).
        afterViewsConversationsFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The blocked-users menu item is consumed here and returns true. Any other item falls
        // through to the parent.
        if (item.getItemId() == R.id.conversationsBlockedUsers) {
            onBlockedUsersClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void openConversation(final ConversationModel conversationModel, final Integer specialNotificationId) {
        // On the main thread the parent runs synchronously. From any other thread the call is
        // posted to the main thread with no delay and returns before the parent has run, so
        // callers cannot rely on its effects right after the call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.openConversation(conversationModel , specialNotificationId );
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ConversationsFragment_.super.openConversation(conversationModel, specialNotificationId);
                }

            }
            , 0);
        }
    }

    @Override
    protected void init() {
        // Same main-thread rule as openConversation: it runs inline on the main thread and is
        // posted otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.init();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ConversationsFragment_.super.init();
                }

            }
            , 0);
        }
    }

    @Override
    protected void clearSearchFocus() {
        // Focus changes on the search view must happen on the main thread, so off-thread calls are
        // posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.clearSearchFocus();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ConversationsFragment_.super.clearSearchFocus();
                }

            }
            , 0);
        }
    }

    @Override
    protected void refreshConversations() {
        // Always returns at once; the parent's refresh runs on a background thread. UI work after
        // it has to go through a main-thread method such as onRefreshDone.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ConversationsFragment_.super.refreshConversations();
                } catch (Throwable e) {
                    // Any failure inside the task, including errors, is handed to the process-wide
                    // default handler, just as an uncaught exception on that thread would be.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadNextPage() {
        // Paging runs off the main thread just like refreshConversations, so two quick calls can
        // overlap unless the executor runs them in order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ConversationsFragment_.super.loadNextPage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void onRefreshDone() {
        // Refresh completion usually comes from a background task, so in that case this path posts
        // it to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onRefreshDone();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ConversationsFragment_.super.onRefreshDone();
                }

            }
            , 0);
        }
    }

    @Override
    protected void onConversationsFeatureAvailable(final Integer secondsUntilClosing) {
        // The countdown value is captured as final so that the posted runnable passes the same
        // value to the parent.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onConversationsFeatureAvailable(secondsUntilClosing);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ConversationsFragment_.super.onConversationsFeatureAvailable(secondsUntilClosing);
                }

            }
            , 0);
        }
    }

    @Override
    protected void onConversationsFeatureClosed(final Integer secondsUntilAvailable) {
        // Uses the same dispatch as onConversationsFeatureAvailable, with the
        // seconds-until-available value carried into the runnable.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onConversationsFeatureClosed(secondsUntilAvailable);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ConversationsFragment_.super.onConversationsFeatureClosed(secondsUntilAvailable);
                }

            }
            , 0);
        }
    }

    @Override
    protected void openConversationFromNotification(final UUID conversationId, final Integer specialNotificationId) {
        // The lookup for the notified conversation runs in the background. Opening the screen is
        // expected to go through openConversation, which moves back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ConversationsFragment_.super.openConversationFromNotification(conversationId, specialNotificationId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects fragment arguments through the inherited builder methods before build is called.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ConversationsFragment_.FragmentBuilder_, ConversationsFragment >
    {


        @Override
        public ConversationsFragment build() {
            // Builds the subclass rather than the parent, so the injection and binding above take
            // effect. The arguments gathered in the builder become the fragment's arguments.
            ConversationsFragment_ fragment_ = new ConversationsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
