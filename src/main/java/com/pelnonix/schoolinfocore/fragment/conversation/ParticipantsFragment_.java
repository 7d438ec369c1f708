/*
 * Concrete subclass of ParticipantsFragment that supplies its services, views and threading
 * through the AndroidAnnotations runtime. onCreate registers it for view-change notices and
 * fetches the service instances, and onCreateView inflates the layout. onViewCreated triggers
 * onViewChanged, which looks up the views, attaches click handlers and then calls the parent's
 * after-views step. loadAppRoles runs on a background executor while setupRoleSelectorDialog and
 * clearSearchFocus run on the main thread, so role loading can reach the network off the UI
 * thread. onDestroyView drops every view reference.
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

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ParticipantAdapter_;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService_;
import com.pelnonix.schoolinfocore.service.ConversationService_;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService_;
import com.pelnonix.schoolinfocore.service.LoadingDialogService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;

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

public final class ParticipantsFragment_ extends ParticipantsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and notifies them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Holds beans keyed by class for getBean and putBean; getBean returns null for a class that
     * was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, then restores
        // whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is unset
        // at those times.
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_participants when the parent supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_participants, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The parent's setupRoleSelectorDialog, setupFilter and clearSearchFocus check these
        // fields for null, since tasks posted earlier can still run after this point.
        contentView_ = null;
        participantList = null;
        filterContainer = null;
        participantFilter = null;
        roleSelectorButton = null;
        emptyView = null;
        addButton = null;
    }

    /**
     * Runs before super.onCreate, so every service field is set before any parent lifecycle code
     * reads it. The adapter is the only one also given this fragment.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getActivity());
        apiClient = ApiClient_.getInstance_(getActivity());
        conversationService = ConversationService_.getInstance_(getActivity());
        conversationSettingsService = ConversationSettingsService_.getInstance_(getActivity());
        participantAdapter = ParticipantAdapter_.getInstance_(getActivity(), this);
        userProfileService = UserProfileService_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        loadingDialogService = LoadingDialogService_.getInstance_(getActivity());
        confirmDialogService = ConfirmDialogService_.getInstance_(getActivity());
        appSettingsService = AppSettingsService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views before the parent's after-views step uses
        // them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ParticipantsFragment_.FragmentBuilder_ builder() {
        return new ParticipantsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends Object> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Looks up each view by id and wires the role and add buttons to the parent's click handlers.
     * Only after that does it call afterViewsViewParticipantsFragment, which needs all of the
     * views bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        participantList = ((RecyclerView) hasViews.internalFindViewById(R.id.viewParticipantListView));
        filterContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.viewParticipantFilterContainer));
        participantFilter = ((SearchView) hasViews.internalFindViewById(R.id.viewParticipantFilter));
        roleSelectorButton = ((Button) hasViews.internalFindViewById(R.id.viewParticipantsRoleSelectorButton));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.viewParticipantsEmptyView));
        addButton = ((FloatingActionButton) hasViews.internalFindViewById(R.id.addParticipantButton));
        if (roleSelectorButton!= null) {
            roleSelectorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ParticipantsFragment_.this.onRoleSelectorClick();
                }
            });
        }
        if (addButton!= null) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ParticipantsFragment_.this.onAddParticipantClick();
                }
            });
        }
        afterViewsViewParticipantsFragment();
    }

    @Override
    protected void setupRoleSelectorDialog(final List<AppRole> roles) {
        // Runs at once on the main thread. Called from the background role loader, it is posted to
        // the main thread with no delay, because it touches views and builds a dialog.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setupRoleSelectorDialog(roles);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ParticipantsFragment_.super.setupRoleSelectorDialog(roles);
                }

            }, 0);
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
                    ParticipantsFragment_.super.clearSearchFocus();
                }

            }, 0);
        }
    }

    @Override
    protected void loadAppRoles() {
        // Runs the parent's role loading, including any network settings fetch, on a background
        // thread. Any throwable is handed to the default uncaught-exception handler rather than
        // lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ParticipantsFragment_.super.loadAppRoles();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the fragment through this subclass so the wiring above applies. The parent's setters,
     * setConversation above all, still have to be called on the result before it is shown.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ParticipantsFragment_.FragmentBuilder_, ParticipantsFragment>
    {


        @Override
        public ParticipantsFragment build() {
            ParticipantsFragment_ fragment_ = new ParticipantsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
