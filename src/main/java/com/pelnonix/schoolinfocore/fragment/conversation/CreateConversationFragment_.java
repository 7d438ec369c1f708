/*
 * Extends CreateConversationFragment with the AndroidAnnotations wiring it depends on. It fetches
 * the service and adapter instances, inflates the screen and binds its views, and attaches click
 * and text listeners. It also sends some methods to the UI thread or to a background executor. The
 * order matters: onCreate swaps in this fragment's notifier so init_ can register for view
 * callbacks, onCreateView inflates the layout, and onViewCreated fires onViewChanged.
 * onViewChanged binds every view field and then calls afterViewCreateConversationFragment, and
 * onDestroyView drops those view references again.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateConversationFragment_ extends com.pelnonix.schoolinfocore.fragment.conversation.CreateConversationFragment implements BeanHolder, HasViews, OnViewChangedListener {
   /**
    * Per-fragment notifier. onViewCreated uses it to call back onViewChanged once the content view
    * exists.
    */
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
   /**
    * Beans are stored by class through putBean. getBean returns null for a class that was never
    * stored.
    */
   private final java.util.Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
   /**
    * Root view from onCreateView, read by internalFindViewById. It is null before inflation and
    * after onDestroyView.
    */
   private android.view.View contentView_;

   @Override
   public void onCreate(android.os.Bundle savedInstanceState) {
      // replaceNotifier makes this fragment's notifier the current one and returns the previous
      // one, so the registration in init_ lands here. Restoring the previous notifier afterwards
      // leaves other components' notifier untouched.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      // Services are assigned before super.onCreate, so they are already set when the parent's
      // onCreate runs.
      init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   @Override
   @SuppressWarnings("unchecked")
   public <T extends android.view.View> T internalFindViewById(int id) {
      // Lookups before onCreateView or after onDestroyView yield null, which is why onViewChanged
      // checks each button before adding a listener.
      if (contentView_ == null) {
         return null;
      }
      return (T) contentView_.findViewById(id);
   }

   @Override
   public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
      // A non-null view from the parent wins. Otherwise the fragment_create_conversation layout is
      // inflated without attaching it to container.
      contentView_ = super.onCreateView(inflater, container, savedInstanceState);
      if (contentView_ == null) {
         contentView_ = inflater.inflate(R.layout.fragment_create_conversation, container, false);
      }
      return contentView_;
   }

   @Override
   public void onDestroyView() {
      // Fields are cleared after the parent's onDestroyView, so parent teardown can still reach
      // the views. The fragment instance can outlive its view, and these fields would otherwise
      // keep the old hierarchy.
      super.onDestroyView();
      contentView_ = null;
      this.container = null;
      this.loading = null;
      this.participantListView = null;
      this.emptyView = null;
      this.participantFilter = null;
      this.name = null;
      this.createButton = null;
      this.roleSelectorButton = null;
      this.targetListSelectorButton = null;
      this.selectAllCheckbox = null;
      this.separator = null;
      this.topBar = null;
      this.needsApprovalContainer = null;
      this.needsApprovalSeparator = null;
      this.needsApprovalCheckbox = null;
      this.filterToggle = null;
      this.filterContainer = null;
      this.targetListFilterContainer = null;
      this.roleFilterContainer = null;
      this.roleSelectorLabel = null;
      this.targetListSelectorLabel = null;
   }

   private void init_(Bundle savedInstanceState) {
      // Registers with whichever notifier is current, which onCreate has just set to this
      // fragment's own.
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      apiClient = ApiClient_.getInstance_(getActivity());
      conversationService = ConversationService_.getInstance_(getActivity());
      appSettingsService = AppSettingsService_.getInstance_(getActivity());
      // The participant adapter is the only bean that is also given this fragment as an argument.
      participantAdapter = ParticipantAdapter_.getInstance_(getActivity(), this);
      organizationManager = OrganizationManager_.getInstance_(getActivity());
      networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
      toaster = Toaster_.getInstance_(getActivity());
      appThemeService = AppThemeService_.getInstance_(getActivity());
      loadingDialogService = LoadingDialogService_.getInstance_(getActivity());
      conversationSettingsService = ConversationSettingsService_.getInstance_(getActivity());
   }

   @Override
   public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Triggers onViewChanged on this fragment, after the parent's onViewCreated has run.
      onViewChangedNotifier_.notifyViewChanged(this);
   }

   /**
    * Returns a builder that creates this subclass, so each instance gets the injection and view
    * binding defined here.
    */
   public static CreateConversationFragment_.FragmentBuilder_ builder() {
      return new CreateConversationFragment_.FragmentBuilder_();
   }

   @SuppressWarnings("unchecked")
   public <T> T getBean(Class<T> beanClass) {
      return (T) beans_.get(beanClass);
   }

   public <T> void putBean(Class<T> beanClass, T bean) {
      beans_.put(beanClass, bean);
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      // Any lookup may return null if the layout lacks that id. Each cast fixes the widget type
      // the parent expects for that field.
      container = (android.widget.LinearLayout) hasViews.internalFindViewById(R.id.createConversationContainer);
      loading = (android.widget.LinearLayout) hasViews.internalFindViewById(R.id.createConversationLoading);
      participantListView = (RecyclerView) hasViews.internalFindViewById(R.id.createConversationParticipantListView);
      emptyView = (android.widget.TextView) hasViews.internalFindViewById(R.id.createConversationEmptyView);
      participantFilter = (androidx.appcompat.widget.SearchView) hasViews.internalFindViewById(R.id.createConversationSearch);
      name = (android.widget.EditText) hasViews.internalFindViewById(R.id.createConversationNameInput);
      createButton = (FloatingActionButton) hasViews.internalFindViewById(R.id.createConversationButton);
      roleSelectorButton = (android.widget.Button) hasViews.internalFindViewById(R.id.createConversationRoleSelectorButton);
      targetListSelectorButton = (android.widget.Button) hasViews.internalFindViewById(R.id.createConversationTargetListSelectorButton);
      selectAllCheckbox = (androidx.appcompat.widget.AppCompatCheckBox) hasViews.internalFindViewById(R.id.createConversationSelectAll);
      separator = hasViews.internalFindViewById(R.id.createConversationSeparator);
      topBar = (android.widget.LinearLayout) hasViews.internalFindViewById(R.id.createConversationTopBar);
      needsApprovalContainer = (android.widget.LinearLayout) hasViews.internalFindViewById(R.id.createConversationJoinNeedsApprovalContainer);
      needsApprovalSeparator = hasViews.internalFindViewById(R.id.createConversationJoinNeedsApprovalSeparator);
      needsApprovalCheckbox = (android.widget.CheckBox) hasViews.internalFindViewById(R.id.createConversationJoinNeedsApprovalCheckbox);
      filterToggle = (android.widget.Button) hasViews.internalFindViewById(R.id.createConversationFilterToggle);
      filterContainer = (android.widget.LinearLayout) hasViews.internalFindViewById(R.id.createConversationFilterContainer);
      roleFilterContainer = (android.widget.LinearLayout) hasViews.internalFindViewById(R.id.createConversationRoleFilterContainer);
      roleSelectorLabel = (android.widget.TextView) hasViews.internalFindViewById(R.id.createConversationRoleSelectorLabel);
      targetListSelectorLabel = (android.widget.TextView) hasViews.internalFindViewById(R.id.createConversationTargetListSelectorLabel);
      // Clicks are forwarded to the parent's handler methods, and each button gets a listener only
      // when it was found.
      if (filterToggle != null) {
         filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
               CreateConversationFragment_.this.onFilterToggleClick();
            }
         });
      }
      if (roleSelectorButton != null) {
         roleSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
               CreateConversationFragment_.this.onRoleSelectorClick();
            }
         });
      }
      if (targetListSelectorButton != null) {
         targetListSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
               CreateConversationFragment_.this.onTargetListSelectorClick();
            }
         });
      }
      if (createButton != null) {
         createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
               CreateConversationFragment_.this.onCreateClick();
            }
         });
      }
      targetListFilterContainer = filterContainer;
      // The name input is looked up again as a plain TextView. Only onTextChanged forwards,
      // calling onNameTextChanged on every edit, while the before and after hooks do nothing.
      TextView textView_name = (TextView) hasViews.internalFindViewById(R.id.createConversationNameInput);
      if (textView_name!= null) {
         textView_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               CreateConversationFragment_.this.onNameTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
         });
      }
      // Runs last, so the parent's setup sees every view field and listener already in place.
      afterViewCreateConversationFragment();
   }

   @Override
   protected void setupRoleSelectorDialog(final List<AppRole> roles) {
      // On the main thread the parent method runs at once. From any other thread it is posted to
      // the UI thread with no delay, so the call returns before the work is done.
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
         super.setupRoleSelectorDialog(roles);
      } else {
         UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
               CreateConversationFragment_.super.setupRoleSelectorDialog(roles);
            }
         }, 0);
      }
   }

   @Override
   protected void setSelectAllChecked(final boolean checked) {
      // Same main-thread routing as setupRoleSelectorDialog, so the checkbox state is only changed
      // on the UI thread.
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
         super.setSelectAllChecked(checked);
      } else {
         UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
               CreateConversationFragment_.super.setSelectAllChecked(checked);
            }
         }, 0);
      }
   }

   @Override
   protected void clearSearchFocus() {
      // Same main-thread routing, since focus changes on the search view must happen on the UI
      // thread.
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
         super.clearSearchFocus();
      } else {
         UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
               CreateConversationFragment_.super.clearSearchFocus();
            }
         }, 0);
      }
   }

   @Override
   protected void showParticipants(final List<ConversationParticipantModel> participants) {
      // Same main-thread routing, so the participant list can be handed over from a background
      // thread.
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
         super.showParticipants(participants);
      } else {
         UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
               CreateConversationFragment_.super.showParticipants(participants);
            }
         }, 0);
      }
   }

   @Override
   protected void loadAppRoles() {
      // Runs the parent's loadAppRoles on a background thread with no delay and an empty id and
      // serial, so the caller returns immediately. Any Throwable is passed to the default
      // uncaught-exception handler rather than being lost inside the executor.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
         @Override
         public void execute() {
            try {
               CreateConversationFragment_.super.loadAppRoles();
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   @Override
   protected void refreshParticipants() {
      // Same background dispatch and error handling as loadAppRoles.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
         @Override
         public void execute() {
            try {
               CreateConversationFragment_.super.refreshParticipants();
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   public static class FragmentBuilder_ extends FragmentBuilder<CreateConversationFragment_.FragmentBuilder_, CreateConversationFragment> {
      @Override
      public CreateConversationFragment build() {
         // Builds the subclass and hands it the arguments collected by the builder.
         CreateConversationFragment_ fragment_ = new CreateConversationFragment_();
         fragment_.setArguments(args);
         return fragment_;
      }
   }
}
