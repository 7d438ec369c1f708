/*
 * Concrete BlockedUsersFragment built on the AndroidAnnotations runtime. It fetches each service
 * instance in onCreate and inflates fragment_blocked_users when the parent returns no view. Once
 * onViewCreated fires it binds the views, wires both floating button clicks and calls
 * afterViewsBlockedUsersFragment. It also makes clearSearchFocus and setSelectAllChecked run on
 * the main thread and drops every view reference in onDestroyView. Instances come from builder(),
 * whose build copies the builder's arguments onto a new fragment.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ParticipantAdapter_;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService_;
import com.pelnonix.schoolinfocore.service.ConversationService_;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService_;
import com.pelnonix.schoolinfocore.service.LoadingDialogService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BlockedUsersFragment_ extends BlockedUsersFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView; null before it and after onDestroyView, when view lookups
     * return null.
     */
    private View contentView_;

    /**
     * This fragment's own notifier; onViewCreated fires it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so the registration in init_
        // attaches to it, then restores the previous one after super.onCreate. init_ runs first so
        // the services exist before the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it supplies one, otherwise inflates the layout without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_blocked_users, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every view field so the fragment holds no views between onDestroyView and a later
        // onCreateView.
        contentView_ = null;
        participantList = null;
        filterContainer = null;
        participantFilter = null;
        selectAllCheckbox = null;
        emptyView = null;
        blockUsersButton = null;
        unblockUsersButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        conversationService = ConversationService_.getInstance_(getActivity());
        conversationSettingsService = ConversationSettingsService_.getInstance_(getActivity());
        // The adapter receives this fragment as well as the activity.
        participantAdapter = ParticipantAdapter_.getInstance_(getActivity(), this);
        toaster = Toaster_.getInstance_(getActivity());
        loadingDialogService = LoadingDialogService_.getInstance_(getActivity());
        confirmDialogService = ConfirmDialogService_.getInstance_(getActivity());
        appSettingsService = AppSettingsService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, which binds views and then runs the after-views setup, so that setup
        // repeats on every view creation, not only the first.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T_A> T_A getBean(Class<T_A> clazz) {
        return (T_A) beans_.get(clazz);
    }

    public <T_A> void putBean(Class<T_A> clazz, T_A bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        participantList = (RecyclerView) hasViews.internalFindViewById(R.id.blockedUsersListView);
        filterContainer = (LinearLayout) hasViews.internalFindViewById(R.id.blockedUsersFilterContainer);
        participantFilter = (SearchView) hasViews.internalFindViewById(R.id.blockedUsersFilter);
        selectAllCheckbox = (AppCompatCheckBox) hasViews.internalFindViewById(R.id.blockedUsersSelectAll);
        emptyView = (TextView) hasViews.internalFindViewById(R.id.blockedUsersEmptyView);
        blockUsersButton = (FloatingActionButton) hasViews.internalFindViewById(R.id.blockUsersButton);
        unblockUsersButton = (FloatingActionButton) hasViews.internalFindViewById(R.id.unblockUsersButton);
        // Click listeners are attached only when the buttons exist in the layout.
        if (blockUsersButton != null) {
            blockUsersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BlockedUsersFragment_.this.onBlockUsersClick();
                }
            });
        }
        if (unblockUsersButton != null) {
            unblockUsersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BlockedUsersFragment_.this.onUnblockUsersClick();
                }
            });
        }
        // Called last, after all view fields are assigned, because the setup uses them.
        afterViewsBlockedUsersFragment();
    }

    @Override
    protected void clearSearchFocus() {
        // On the main thread the call runs at once. From any other thread it is posted with no
        // delay and runs later, so the caller returns before focus changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearSearchFocus();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BlockedUsersFragment_.super.clearSearchFocus();
            }
        }, 0L);
    }

    @Override
    protected void setSelectAllChecked(final boolean checked) {
        // Same main-thread rule as clearSearchFocus, which lets onParticipantFilteringCompleted
        // update the checkbox from whatever thread delivers it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setSelectAllChecked(checked);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BlockedUsersFragment_.super.setSelectAllChecked(checked);
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BlockedUsersFragment> {

        @Override
        public BlockedUsersFragment build() {
            // The declared return type is the base class, but the instance is this subclass, so
            // all of the wiring above applies.
            BlockedUsersFragment_ fragment_ = new BlockedUsersFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
