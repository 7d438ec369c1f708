/*
 * Shows the users who can still be added to a conversation, lets the user narrow them by search
 * text and by role, select some or all of them, and sends the chosen ids to the server. On view
 * setup it themes the top bar, shows the cached participants at once, and then reloads the
 * candidates and the role list in the background; both results come back to the UI thread through
 * showParticipants and setupRoleSelectorDialog. Selection and filtering changes arrive as bus
 * events while the fragment is resumed, and they keep the select-all checkbox in step without
 * triggering its listener again. setConversation must be called before the views are set up,
 * because showParticipants and onDoneClick read that conversation and change its participant list
 * in place.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ParticipantAdapter;
import com.pelnonix.schoolinfocore.event.ParticipantFilteringCompletedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationEditedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationParticipantSelectionChanged;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.AddParticipantsToConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ConversationService;
import com.pelnonix.schoolinfocore.service.LoadingDialogService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

/**
 * This fragment enables the user to choose participants for the selected conversation to be added.
 */
@EFragment(R.layout.fragment_add_participants)
public class AddParticipantsFragment extends ConversationFragmentBase {

    @ViewById(R.id.addParticipantsDone)
    protected FloatingActionButton doneButton;

    @ViewById(R.id.addParticipantsListView)
    protected RecyclerView participantList;

    @ViewById(R.id.addParticipantsEmptyView)
    protected TextView emptyView;

    @ViewById(R.id.addParticipantsFilter)
    protected SearchView participantFilter;

    @ViewById(R.id.addParticipantsRoleSelectorButton)
    protected Button roleSelectorButton;

    /**
     * Built on the UI thread once roles are loaded; it stays null while loading and when no roles
     * exist, so a click on the role button does nothing until then.
     */
    private MaterialDialog roleSelectorDialog;

    @ViewById(R.id.addParticipantsSelectAll)
    protected AppCompatCheckBox selectAllCheckbox;

    @ViewById(R.id.addParticipantsTopBar)
    protected LinearLayout topBar;

    @ViewById(R.id.addParticipantsSeparator)
    protected View separator;

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected AppSettingsService appSettingsService;

    @Bean
    protected ConversationService conversationService;

    @Bean
    protected ParticipantAdapter participantAdapter;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected Toaster toaster;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    @Bean
    protected LoadingDialogService loadingDialogService;

    @Bean
    protected AppThemeService appThemeService;

    private ConversationModel conversation;
    /**
     * Raised by setSelectAllChecked while it sets the checkbox from code, so the change listener
     * does not turn that programmatic state into a select-all or deselect-all on the adapter.
     */
    private boolean disableSelectAllCheckedChangeListener = false;

    /**
     * The participant list of this object is read to hide current members and is appended to after
     * a successful add.
     */
    public void setConversation(ConversationModel conversation) {
        this.conversation = conversation;
    }

    @Click(R.id.addParticipantsRoleSelectorButton)
    protected void onRoleSelectorClick() {
        // The dialog is created by the background role load, so clicks before that load finishes
        // are ignored.
        if (roleSelectorDialog != null) {
            roleSelectorDialog.show();
        }
    }

    @Click(R.id.addParticipantsDone)
    protected void onDoneClick() {
        // Returns before the button is disabled, so it stays usable when the network check fails.
        if (!networkCheckerService.checkNetworkAndShowToast())
            return;

        Utils.hideKeyboard(mainActivity);
        // Disabled to block a second submission while the request runs; only the error callback
        // enables it again.
        doneButton.setEnabled(false);
        final List<Integer> addedIds = participantAdapter.getSelectedUserIds();
        // With nothing selected, no request is sent and the screen is simply closed.
        if (addedIds.size() == 0) {
            mainActivity.onBackPressed();
            return;
        }
        loadingDialogService.showDialog(mainActivity);
        mainActivity.showProgress();
        AddParticipantsToConversationCommand command = new AddParticipantsToConversationCommand(
                conversation.getId(),
                addedIds);

        apiClient.instance().addParticipantsToConversation(command).enqueue(new SimpleCallback<Void>() {
            @Override
            public void success(Response<Void> response) {
                // update cache
                for (Integer addedId : addedIds) {
                    // Only users found in the cache for the conversation's organization are
                    // appended locally. Example: addedIds [4, 7] with only 4 cached sends both ids
                    // to the server but grows the local list by one.
                    ConversationParticipantModel participant =
                            conversationService.getParticipantFromCache(conversation.getOrgId(), addedId);
                    if (participant != null) {
                        conversation.getParticipants().add(participant);
                    }
                }
                conversationService.addOrUpdateConversationCache(conversation);

                // Posted sticky so a subscriber that registers after this screen closes still
                // receives the edited conversation.
                Bus.postSticky(new ConversationEditedEvent(conversation));

                loadingDialogService.hideDialog();
                toaster.showToast("Successfully added participant(s)");
                mainActivity.hideProgress();
                mainActivity.onBackPressed();
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable ex) {
                loadingDialogService.hideDialog();
                toaster.showToast(R.string.something_went_wrong_try_again);
                // Enabled again so the user can retry the same selection.
                doneButton.setEnabled(true);
                mainActivity.hideProgress();
            }
        });
    }

    /**
     * With REUSE it runs inline when already on the UI thread (the cached call in afterViews) and
     * is posted there when called from the background refresh.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void showParticipants(List<ConversationParticipantModel> participants, boolean showProgressWhenEmpty) {
        // The view fields are cleared when the view is destroyed, and a background refresh can
        // finish after that, so the call is dropped.
        if (doneButton == null)
            return;

        if (participants != null) {
            // User ids of the current members; contains on this list is linear, so the check costs
            // members times candidates.
            List<Integer> currentConverstationParticipants = new ArrayList<>();
            for (ConversationParticipantModel existingParticipants : conversation.getParticipants()) {
                currentConverstationParticipants.add(existingParticipants.getUserId());
            }

            // Read before loadParticipants replaces the adapter's list, so choices made on the
            // cached list survive the network refresh. Example: user 12 is ticked in the cached
            // list; the refreshed list contains 12, so it is marked selected again.
            List<Integer> previouslySelectedUserIds = participantAdapter.getSelectedUserIds();

            // drop users already in the conversation, keep earlier selections
            Iterator<ConversationParticipantModel> participantIterator = participants.iterator();
            while (participantIterator.hasNext()) {
                ConversationParticipantModel participantModel = participantIterator.next();
                if (currentConverstationParticipants.contains(participantModel.getUserId())) {
                    participantIterator.remove();
                } else if (previouslySelectedUserIds.contains(participantModel.getUserId())) {
                    participantModel.setSelected(true);
                }
            }
        }

        participantAdapter.loadParticipants(participants);
        // A null list counts as empty too.
        boolean isEmpty = participants == null || participants.size() == 0;
        if (isEmpty) {
            doneButton.setVisibility(View.GONE);
            // The cached call passes true so progress stays visible while the network load runs;
            // the refresh passes false so an empty final result hides it.
            if (showProgressWhenEmpty) {
                mainActivity.showProgress();
            } else {
                mainActivity.hideProgress();
            }
        } else {
            // With a role filter active, the filter is run again with the current search text so
            // the new list is narrowed the same way; with no role filter this step is skipped.
            if (!StringUtils.isNullOrEmpty(participantAdapter.getFilter().getRoleFilter())) {
                participantAdapter.getFilter().filter(participantFilter.getQuery());
            }
            mainActivity.hideProgress();
            doneButton.setVisibility(View.VISIBLE);
        }
    }

    @AfterViews
    protected void afterViewsAddParticipantFragment() {

        appThemeService.setThemeForFloatingButton(doneButton);

        AppTheme appTheme = appThemeService.getCurrentAppTheme();
        topBar.setBackgroundColor(appTheme.getNavbarColor());
        roleSelectorButton.setTextColor(appTheme.getNavbarTextColor());
        separator.setBackgroundColor(appTheme.getNavbarTextColor());
        appThemeService.setCheckBoxColors(selectAllCheckbox, appTheme.getNavbarTextColor(), appTheme.getNavbarTextColor());

        // The adapter must be bound to the list and empty view before showParticipants loads data
        // into it.
        participantAdapter.init(participantList, emptyView);
        loadAppRoles();
        // Runs inline between the two background calls, so the cached list appears before the
        // network result replaces it.
        showParticipants(conversationService.getParticipantsCache(true), true);
        refreshParticipants();

        setupSelectAllCheckbox();

        setupFilter();
    }

    private void setupSelectAllCheckbox() {
        // Fires both on user taps and on setChecked from code; the flag check filters out the
        // second kind.
        selectAllCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (disableSelectAllCheckedChangeListener) {
                return;
            }
            participantAdapter.changeSelectionForFilteredItems(selectAllCheckbox.isChecked());
        });
    }

    @Background
    protected void loadAppRoles() {
        // Settings are read from the cache first and fetched from the network only when the cache
        // has none or no roles; the network call returns its result directly, which is why this
        // method runs off the UI thread.
        AppSettings appSettings = appSettingsService.getAppSettingsFromCache(
                organizationManager.getCurrentOrgId());
        List<AppRole> roles = null;
        if (appSettings != null) {
            roles = appSettings.getAuthOptions().getAllRoles();
        }
        if (roles == null || roles.size() == 0) {
            appSettings = appSettingsService.getAppSettingsFromNetwork(
                    organizationManager.getCurrentOrgId());
            if (appSettings != null) {
                roles = appSettings.getAuthOptions().getAllRoles();
            }
        }
        // Called even when roles is null or empty; the dialog setup then hides the role button.
        setupRoleSelectorDialog(roles);
    }

    @UiThread
    protected void setupRoleSelectorDialog(List<AppRole> roles) {
        // The view may be gone by the time the background role load finishes.
        if (roleSelectorButton == null) {
            return;
        }

        if (roles == null || roles.size() == 0) {
            roleSelectorButton.setVisibility(View.GONE);
            return;
        }

        // Adds an "everyone" entry at index 0 with id Integer.MAX_VALUE as a marker, changing the
        // passed list in place. The same list feeds the dialog, so dialog index i maps to
        // roles.get(i).
        roles.add(0, new AppRole(Integer.MAX_VALUE, getString(R.string.everyone)));

        roleSelectorButton.setVisibility(View.VISIBLE);
        roleSelectorDialog = new MaterialDialog.Builder(mainActivity)
                .title(R.string.filter_by_role)
                .items(roles)
                .itemsCallback((dialog, view, i, text) -> {
                    AppRole selectedRole = roles.get(i);
                    roleSelectorButton.setText(selectedRole.getName());
                    // The marker entry clears the role filter; any other entry filters by role
                    // name, not by id.
                    if (selectedRole.getId() == Integer.MAX_VALUE) {
                        participantAdapter.getFilter().setRoleFilter(null);
                    } else {
                        participantAdapter.getFilter().setRoleFilter(selectedRole.getName());
                    }

                    // Runs the filter again with the current search text so both role and text
                    // apply together.
                    participantAdapter.getFilter().filter(participantFilter.getQuery());
                })
                .build();
    }

    @UiThread
    protected void setSelectAllChecked(boolean checked) {
        // CompoundButton calls its listener synchronously inside setChecked, so raising the flag
        // around the call is enough to silence it.
        disableSelectAllCheckedChangeListener = true;
        selectAllCheckbox.setChecked(checked);
        disableSelectAllCheckedChangeListener = false;
    }

    @UiThread
    protected void setupFilter() {
        appThemeService.setThemeForSearchView(participantFilter);
        appThemeService.setSearchViewColor(participantFilter, appThemeService.getCurrentAppTheme().getNavbarTextColor());
        participantFilter.setActivated(true);
        // Expanded and not iconified, so the search field is shown open rather than as an icon.
        participantFilter.onActionViewExpanded();
        participantFilter.setQueryHint(getString(R.string.search));
        participantFilter.setFocusable(true);
        participantFilter.setIconified(false);
        participantFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting does nothing extra; filtering already happens on every text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke filters; onParticipantFilteringCompleted then resyncs the
                // select-all checkbox.
                participantAdapter.getFilter().filter(s);
                return true;
            }
        });

        // Focus moves from the search field to the list, so the field is open but not focused when
        // the screen appears.
        participantFilter.clearFocus();
        participantList.requestFocus();
    }

    @Background
    protected void refreshParticipants() {
        // getAvailableParticipants returns its result directly on this background thread;
        // showParticipants then moves the display work to the UI thread.
        showParticipants(conversationService.getAvailableParticipants(true), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.setTitle(getString(R.string.add_participants));
        // Bus events are received only while resumed; onPause unregisters, so selection events
        // during a pause are missed.
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @Subscribe
    public void onParticipantSelectionChanged(ConversationParticipantSelectionChanged event) {
        // Deselecting any participant means not all are selected, so the checkbox is cleared
        // without asking the adapter; a selection needs a full check of the filtered items.
        if (!event.getParticipant().isSelected()) {
            setSelectAllChecked(false);
        } else {
            setSelectAllChecked(participantAdapter.isEveryFilteredParticipantSelected());
        }
    }

    @Subscribe
    public void onParticipantFilteringCompleted(ParticipantFilteringCompletedEvent event) {
        // Filtering changes which items count, so the all-selected state is recomputed.
        setSelectAllChecked(participantAdapter.isEveryFilteredParticipantSelected());
    }
}
