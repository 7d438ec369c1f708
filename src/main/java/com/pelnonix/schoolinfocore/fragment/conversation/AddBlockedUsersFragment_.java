/*
 * Wires the blocking fragment into the running app. In onCreate it gets the shared service
 * instances and the adapter. onCreateView inflates the layout, and onViewCreated triggers
 * onViewChanged, which binds view ids, attaches click handlers and then calls
 * afterViewsAddBlockedUsersFragment. Overrides send view-touching methods to the main thread and
 * the loading methods to a background thread, so loaded results reach the views on the main
 * thread. FragmentBuilder_ creates instances of this subclass with arguments attached.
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
import com.pelnonix.schoolinfocore.adapter.ParticipantAdapter_;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ConversationService_;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService_;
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

@SuppressWarnings({ "unchecked", "deprecation" })
public final class AddBlockedUsersFragment_
    extends AddBlockedUsersFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    // Collects this fragment as a listener during onCreate and later tells it when views exist.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped in only for init_, so registerOnViewChangedListener
        // targets this fragment's notifier; the previous one is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass supplies no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_blocked_users, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling the views makes the null checks in showParticipants and setupRoleSelectorDialog
        // turn late background results into no-ops.
        selectAllCheckbox = null;
        separator = null;
        doneButton = null;
        emptyView = null;
        participantList = null;
        participantFilter = null;
        roleSelectorButton = null;
        topBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        appSettingsService = AppSettingsService_.getInstance_(getActivity());
        conversationService = ConversationService_.getInstance_(getActivity());
        // Unlike the services, the adapter is also given this fragment.
        participantAdapter = ParticipantAdapter_.getInstance_(getActivity(), this);
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        loadingDialogService = LoadingDialogService_.getInstance_(getActivity());
        conversationSettingsService = ConversationSettingsService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged synchronously, after the content view is set, so internalFindViewById
        // can see the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        doneButton = ((FloatingActionButton) hasViews.internalFindViewById(R.id.addBlockedUsersDone));
        participantList = ((RecyclerView) hasViews.internalFindViewById(R.id.addBlockedUsersListView));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.addBlockedUsersEmptyView));
        participantFilter = ((SearchView) hasViews.internalFindViewById(R.id.addBlockedUsersFilter));
        roleSelectorButton = ((Button) hasViews.internalFindViewById(R.id.addBlockedUsersRoleSelectorButton));
        selectAllCheckbox = ((AppCompatCheckBox) hasViews.internalFindViewById(R.id.addBlockedUsersSelectAll));
        topBar = ((LinearLayout) hasViews.internalFindViewById(R.id.addBlockedUsersTopBar));
        separator = hasViews.internalFindViewById(R.id.addBlockedUsersSeparator);
        // Missing views are tolerated: a handler is attached only when its view was found.
        if (roleSelectorButton!= null) {
            roleSelectorButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddBlockedUsersFragment_.this.onRoleSelectorClick();
                }
            }
            );
        }
        if (doneButton!= null) {
            doneButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddBlockedUsersFragment_.this.onDoneClick();
                }
            }
            );
        }
        // Runs only after every view field is set and both click handlers are attached, because
        // that method uses them all.
        afterViewsAddBlockedUsersFragment();
    }

    @Override
    protected void showParticipants(final List<ConversationParticipantModel> participants, final boolean showProgress) {
        // On the main thread the call runs at once; from any other thread it is posted to the main
        // thread with no delay and returns before it has run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showParticipants(participants, showProgress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddBlockedUsersFragment_.super.showParticipants(participants, showProgress);
                }
            }, 0);
        }
    }

    @Override
    protected void setupRoleSelectorDialog(final List<AppRole> items) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setupRoleSelectorDialog(items);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddBlockedUsersFragment_.super.setupRoleSelectorDialog(items);
                }
            }, 0);
        }
    }

    @Override
    protected void setSelectAllChecked(final boolean checked) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setSelectAllChecked(checked);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddBlockedUsersFragment_.super.setSelectAllChecked(checked);
                }
            }, 0);
        }
    }

    @Override
    protected void setupFilter() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setupFilter();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddBlockedUsersFragment_.super.setupFilter();
                }
            }, 0);
        }
    }

    @Override
    protected void loadAppRoles() {
        // Runs off the main thread because the method may fetch settings from the network. Its
        // call to setupRoleSelectorDialog comes back to the main thread through the override
        // above. Any exception goes to the default uncaught exception handler rather than being
        // swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddBlockedUsersFragment_.super.loadAppRoles();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void refreshParticipants() {
        // The participant fetch runs in the background, and its showParticipants call is posted
        // back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddBlockedUsersFragment_.super.refreshParticipants();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AddBlockedUsersFragment>
    {


        @Override
        public AddBlockedUsersFragment build() {
            // Creates the subclass so the injection and view binding above take place, with the
            // collected arguments attached.
            AddBlockedUsersFragment_ fragment_ = new AddBlockedUsersFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
