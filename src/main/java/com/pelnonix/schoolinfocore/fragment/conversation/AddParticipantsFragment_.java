/*
 * Subclass of AddParticipantsFragment that supplies the wiring its annotations ask for: it fetches
 * the service beans in onCreate, inflates the layout, binds the view fields and click handlers
 * once the view exists, and then calls afterViewsAddParticipantFragment. Methods marked for the UI
 * thread run inline when already on the main thread and are otherwise posted to it; methods marked
 * for the background are handed to BackgroundExecutor. onDestroyView clears the view fields, which
 * is what the null checks in the parent's UI methods depend on. builder() returns a
 * FragmentBuilder_ that creates this subclass with the supplied arguments.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ParticipantAdapter_;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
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

public final class AddParticipantsFragment_
    extends AddParticipantsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and notifies them once the view has been
     * created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so registerOnViewChangedListener in init_ targets
        // it, and the previous one is restored afterwards so later registrations elsewhere are not
        // captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so a lookup in those windows
        // yields null fields.
        return ((contentView_ == null) ? null :(T) contentView_.findViewById(id)) ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise the layout is inflated with
        // attachToRoot false, leaving the attaching to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_participants, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // With these fields null, background tasks that finish later hit the null checks on
        // doneButton and roleSelectorButton and return.
        super.onDestroyView();
        contentView_ = null;
        doneButton = null;
        participantList = null;
        emptyView = null;
        participantFilter = null;
        roleSelectorButton = null;
        selectAllCheckbox = null;
        topBar = null;
        separator = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The beans are set in onCreate before super.onCreate, so they exist before any view
        // callback uses them.
        appThemeService = AppThemeService_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        appSettingsService = AppSettingsService_.getInstance_(getActivity());
        conversationService = ConversationService_.getInstance_(getActivity());
        participantAdapter = ParticipantAdapter_.getInstance_(getActivity(), this);
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        loadingDialogService = LoadingDialogService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists; it triggers onViewChanged, so the afterViews method runs at
        // this point in the lifecycle.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddParticipantsFragment_.FragmentBuilder_ builder() {
        return new AddParticipantsFragment_.FragmentBuilder_();
    }

    @Override
    public<T extends Object> T getBean(Class<T> clazz) {
        // Unchecked cast from the map; returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is bound by id and stays null if the layout lacks that view.
        doneButton = ((com.google.android.material.floatingactionbutton.FloatingActionButton) hasViews.internalFindViewById(R.id.addParticipantsDone));
        participantList = ((androidx.recyclerview.widget.RecyclerView) hasViews.internalFindViewById(R.id.addParticipantsListView));
        emptyView = ((android.widget.TextView) hasViews.internalFindViewById(R.id.addParticipantsEmptyView));
        participantFilter = ((SearchView) hasViews.internalFindViewById(R.id.addParticipantsFilter));
        roleSelectorButton = ((android.widget.Button) hasViews.internalFindViewById(R.id.addParticipantsRoleSelectorButton));
        selectAllCheckbox = ((androidx.appcompat.widget.AppCompatCheckBox) hasViews.internalFindViewById(R.id.addParticipantsSelectAll));
        topBar = ((android.widget.LinearLayout) hasViews.internalFindViewById(R.id.addParticipantsTopBar));
        separator = ((android.view.View) hasViews.internalFindViewById(R.id.addParticipantsSeparator));
        {
            // A click listener is attached only when the view is found.
            View view = hasViews.internalFindViewById(R.id.addParticipantsRoleSelectorButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddParticipantsFragment_.this.onRoleSelectorClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.addParticipantsDone);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddParticipantsFragment_.this.onDoneClick();
                    }
                });
            }
        }
        // Called last, because the setup it does reads the fields and listeners bound above.
        afterViewsAddParticipantFragment();
    }

    @Override
    protected void showParticipants(final List<ConversationParticipantModel> participants, final boolean showProgressWhenEmpty) {
        // On the main thread the parent method runs inline and finishes before returning;
        // otherwise it is posted with no delay, so the caller continues before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showParticipants(participants, showProgressWhenEmpty);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddParticipantsFragment_.super.showParticipants(participants, showProgressWhenEmpty);
                }
            }, 0L);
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
                    AddParticipantsFragment_.super.setupRoleSelectorDialog(roles);
                }
            }, 0L);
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
                    AddParticipantsFragment_.super.setSelectAllChecked(checked);
                }
            }, 0L);
        }
    }

    @Override
    protected void setupFilter() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setupFilter();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddParticipantsFragment_.super.setupFilter();
                }
            }, 0L);
        }
    }

    @Override
    protected void loadAppRoles() {
        // Runs the parent method on a background thread and passes any Throwable it throws to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddParticipantsFragment_.super.loadAppRoles();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void refreshParticipants() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddParticipantsFragment_.super.refreshParticipants();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddParticipantsFragment_.FragmentBuilder_, AddParticipantsFragment>
    {


        @Override
        public AddParticipantsFragment build() {
            AddParticipantsFragment_ fragment_ = new AddParticipantsFragment_();
            // Only builder arguments are attached; the conversation is not passed this way and
            // must still be set with setConversation.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
