/*
 * Shows the pending join requests of one conversation, lets the user narrow them by search text
 * and by role, select them, and approve or reject the selection through the API. Setup runs in
 * afterViewsPendingRequestsFragment, which themes the views, decides whether selection is allowed,
 * builds the role dialog, shows the cached requests and then shows the list returned by
 * getPendingRequests. The select-all checkbox and the adapter's selection are kept in step through
 * bus events, guarded by a flag so that setting the box from code does not reselect items. After a
 * successful response the local pending cache is rewritten, and approved participants are added to
 * the conversation. setConversation must be called before setup or any click, since the
 * conversation is used without null checks.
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
import com.pelnonix.schoolinfocore.adapter.JoinRequestAdapter;
import com.pelnonix.schoolinfocore.db.ConversationRepository;
import com.pelnonix.schoolinfocore.event.JoinRequestFilteringCompletedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationEditedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationJoinRequestSelectionChanged;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestStatus;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.RespondToConversationJoinRequests;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService;
import com.pelnonix.schoolinfocore.service.ConversationService;
import com.pelnonix.schoolinfocore.service.LoadingDialogService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class PendingRequestsFragment extends ConversationFragmentBase {

    protected TextView noItemsView;
    protected RecyclerView requestList;
    protected TextView emptyView;

    protected SearchView requestFilter;
    protected LinearLayout topBar;
    protected View separator;
    protected AppCompatCheckBox selectAllCheckbox;
    protected FloatingActionButton approveButton;
    protected FloatingActionButton rejectButton;
    protected LinearLayout requestContainer;

    protected Button roleSelectorButton;

    /**
     * Stays null when no roles are found, so onRoleSelectorClick then does nothing.
     */
    private MaterialDialog roleSelectorDialog;

    protected Toaster toaster;
    protected OrganizationManager organizationManager;
    protected AppSettingsService appSettingsService;
    protected AppThemeService appThemeService;
    protected ConversationService conversationService;
    protected NetworkCheckerService networkCheckerService;
    protected ApiClient apiClient;
    protected LoadingDialogService loadingDialogService;
    protected ConfirmDialogService confirmDialogService;
    protected ConversationRepository conversationRepository;
    protected JoinRequestAdapter joinRequestAdapter;

    /**
     * Together with the conversation's closed state, this decides whether requests can be selected
     * and answered; the default false disables selection if it is never set.
     */
    private boolean conversationsActive;
    /**
     * True only inside setSelectAllChecked, so that setting the checkbox from code does not call
     * changeSelectionForFilteredItems and change the selection of every filtered item.
     */
    private boolean disableSelectAllCheckedChangeListener = false;

    /**
     * Its participants list is appended to in place when requests are approved.
     */
    private ConversationModel conversation;

    public void setConversationsActive(boolean conversationsActive) {
        this.conversationsActive = conversationsActive;
    }

    public void setConversation(ConversationModel conversation) {
        this.conversation = conversation;
    }

    @SuppressWarnings("unused")
    protected void onRoleSelectorClick() {
        if (roleSelectorDialog != null) {
            roleSelectorDialog.show();
        }
    }

    @SuppressWarnings("unused")
    protected void onApproveClick() {
        // A closed conversation ignores approval even if the button is somehow reached.
        if (conversation.isClosed()) {
            return;
        }
        // Stops before the confirm dialog, so the API is never called with an empty id list.
        if (joinRequestAdapter.getSelectedRequestIds().size() == 0) {
            toaster.showToast(R.string.you_must_select_at_least_one_participnt);
            return;
        }
        // The request is sent only from the confirm callback, after the user accepts.
        confirmDialogService.showConfirmDialog(mainActivity, getString(R.string.approve_requests), getString(R.string.approve), () -> {
            respondToRequests(ConversationJoinRequestStatus.Approved);
        });
    }

    @SuppressWarnings("unused")
    protected void onRejectClick() {
        if (conversation.isClosed()) {
            return;
        }
        if (joinRequestAdapter.getSelectedRequestIds().size() == 0) {
            toaster.showToast(R.string.you_must_select_at_least_one_participnt);
            return;
        }
        confirmDialogService.showConfirmDialog(mainActivity, getString(R.string.reject_requests), getString(R.string.reject), () -> {
            respondToRequests(ConversationJoinRequestStatus.Rejected);
        });
    }

    protected void respondToRequests(ConversationJoinRequestStatus status) {

        // When the network check fails, nothing is disabled or sent.
        if (!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }

        Utils.hideKeyboard(mainActivity);

        // Both buttons stay disabled while the call is in flight, which blocks a second
        // submission; the error path and a partial rejection re-enable them.
        approveButton.setEnabled(false);
        rejectButton.setEnabled(false);

        // The same list object is sent to the server and used in the success callback to decide
        // which requests to drop from the cache.
        List selectedRequestIds = joinRequestAdapter.getSelectedRequestIds();

        loadingDialogService.showDialog(mainActivity);
        mainActivity.showProgress();

        RespondToConversationJoinRequests requests = new RespondToConversationJoinRequests(conversation.getId(), selectedRequestIds, status);
        apiClient.instance().respondToConversationJoinRequest(requests).enqueue(new SimpleCallback<Void>() {

            @SuppressWarnings("ConstantConditions")
            @Override
            public void success(Response<Void> response) {

                // Rebuilds the cache without the answered requests: with cached ids 1, 2, 3 and
                // selected id 2, the new cache holds 1 and 3, and if the status is Approved the
                // participant of request 2 is added to the conversation.
                List<ConversationJoinRequestModel> pendingRequestsCache = conversationService.getPendingRequestsCache(conversation.getId());

                List<ConversationJoinRequestModel> newRequestCache = new ArrayList<>();
                for (ConversationJoinRequestModel request : pendingRequestsCache) {
                    if (!selectedRequestIds.contains(request.getId())) {
                        newRequestCache.add(request);
                    } else if (status == ConversationJoinRequestStatus.Approved) {
                        conversation.getParticipants().add(request.getParticipant());
                    }
                }

                // The reduced list is saved as Gson JSON, so a later read of the pending cache no
                // longer holds the answered requests.
                String newCacheJson = GsonProvider.getGson().toJson(newRequestCache);
                conversationRepository.savePendingRequestsCache(conversation.getId(), newCacheJson);

                loadingDialogService.hideDialog();
                mainActivity.hideProgress();

                // Approval updates the conversation cache and posts the edited conversation as a
                // sticky event before leaving the screen.
                if (status == ConversationJoinRequestStatus.Approved) {
                    conversationService.addOrUpdateConversationCache(conversation);
                    Bus.postSticky(new ConversationEditedEvent(conversation));

                    toaster.showToast("Successfully added participant(s)");
                    mainActivity.onBackPressed();
                } else {
                    toaster.showToast("Requests rejected");
                    // After a rejection the screen stays open while requests remain, reloading the
                    // adapter with them; when none are left it goes back.
                    if (newRequestCache.size() > 0) {
                        joinRequestAdapter.loadRequests(newRequestCache);
                        approveButton.setEnabled(true);
                        rejectButton.setEnabled(true);
                    } else {
                        mainActivity.onBackPressed();
                    }
                }
            }

            @Override
            public void error(Response<?> response, String errorMsg, Throwable t) {
                // On failure the cache and selection are left as they were, so the user can retry
                // with the same choice.
                loadingDialogService.hideDialog();
                mainActivity.hideProgress();
                toaster.showToast(R.string.something_went_wrong_try_again);
                approveButton.setEnabled(true);
                rejectButton.setEnabled(true);
            }
        });
    }

    /**
     * Called first with the cached list and then with the list from getPendingRequests, so the
     * second call replaces the first; the container check skips work when the views are not bound.
     */
    protected void showRequests(List<ConversationJoinRequestModel> requests) {

        if (requestContainer == null) {
            return;
        }

        // A null or empty list hides the list and both buttons and shows the no-items view.
        if (requests == null || requests.size() == 0) {
            requestContainer.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            noItemsView.setVisibility(View.VISIBLE);
        } else {
            joinRequestAdapter.loadRequests(requests);
            // With a role filter set, the current search text is run again so the newly loaded
            // list respects both filters.
            if (!StringUtils.isNullOrEmpty(joinRequestAdapter.getFilter().getRoleFilter())) {
                joinRequestAdapter.getFilter().filter(requestFilter.getQuery());
            }

            noItemsView.setVisibility(View.GONE);
            requestContainer.setVisibility(View.VISIBLE);
            // The buttons are made visible only for an open conversation.
            if (!conversation.isClosed()) {
                approveButton.setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.VISIBLE);
            }

            // Runs on each non-empty load, setting up the search view and its listener again.
            setupFilter();
        }
    }

    protected void afterViewsPendingRequestsFragment() {

        AppTheme appTheme = appThemeService.getCurrentAppTheme();

        topBar.setBackgroundColor(appTheme.getNavbarColor());
        roleSelectorButton.setTextColor(appTheme.getNavbarTextColor());
        separator.setBackgroundColor(appTheme.getNavbarTextColor());

        setupSelectAllCheckbox(appTheme);

        // Selection is off for a closed conversation or when conversationsActive is false; the
        // buttons are hidden and the checkbox is disabled and dimmed to half opacity.
        boolean disableSelection = conversation.isClosed() || !conversationsActive;
        if (disableSelection) {
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            selectAllCheckbox.setEnabled(false);
            selectAllCheckbox.setAlpha(0.5f);
        } else {
            approveButton.setVisibility(View.VISIBLE);
            rejectButton.setVisibility(View.VISIBLE);
            appThemeService.setThemeForFloatingButton(approveButton);
            appThemeService.setThemeForFloatingButton(rejectButton);
            selectAllCheckbox.setEnabled(true);
            selectAllCheckbox.setAlpha(1.0f);
        }

        joinRequestAdapter.setDisableSelection(disableSelection);
        // The adapter gets its list and empty views before any requests are loaded into it by
        // showRequests.
        joinRequestAdapter.init(requestList, emptyView);

        loadAppRoles();

        // The cached list is shown first and then replaced by refreshRequests.
        showRequests(conversationService.getPendingRequestsCache(conversation.getId()));
        refreshRequests();
    }

    private void setupSelectAllCheckbox(AppTheme appTheme) {
        appThemeService.setCheckBoxColors(selectAllCheckbox, appTheme.getNavbarTextColor(), appTheme.getNavbarTextColor());
        selectAllCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (disableSelectAllCheckedChangeListener) {
                return;
            }
            // Only the items that pass the current filter change, so hidden requests keep their
            // selection.
            joinRequestAdapter.changeSelectionForFilteredItems(selectAllCheckbox.isChecked());
        });
    }

    protected void loadAppRoles() {

        // Roles come from the cached app settings, and from the network settings when the cache is
        // missing or has no roles; null still reaches setupRoleSelectorDialog, which then hides
        // the button.
        List<AppRole> roles = null;

        AppSettings cacheAppSettings = appSettingsService.getAppSettingsFromCache(organizationManager.getCurrentOrgId());
        if (cacheAppSettings != null) {
            roles = cacheAppSettings.getAuthOptions().getAllRoles();
        }

        if (roles == null || roles.size() == 0) {
            AppSettings networkAppSettings = appSettingsService.getAppSettingsFromNetwork(organizationManager.getCurrentOrgId());
            if(networkAppSettings != null) {
                roles = networkAppSettings.getAuthOptions().getAllRoles();
            }
        }

        setupRoleSelectorDialog(roles);
    }

    protected void setupRoleSelectorDialog(List<AppRole> roles) {

        if (roleSelectorButton == null) {
            return;
        }

        if (roles == null || roles.size() == 0) {
            roleSelectorButton.setVisibility(View.GONE);
        } else {
            // Integer.MAX_VALUE marks the "everyone" entry, which clears the role filter
            roles.add(0, new AppRole(Integer.MAX_VALUE, getString(R.string.everyone)));
            // The inserted entry shifts every role by one, and the same list is given to the
            // dialog, so dialog positions and list indexes match.
            roleSelectorButton.setVisibility(View.VISIBLE);

            roleSelectorDialog = new MaterialDialog.Builder(mainActivity)
                    .title(R.string.filter_by_role)
                    .items(roles)
                    .itemsCallback((dialog, view, which, text) -> {
                        // Because the dialog shows this same list, which is the tapped position in
                        // roles; picking index 0 selects the everyone entry.
                        AppRole role = roles.get(which);
                        roleSelectorButton.setText(role.getName());

                        if(role.getId() == Integer.MAX_VALUE) {
                            joinRequestAdapter.getFilter().setRoleFilter(null);
                        } else {
                            joinRequestAdapter.getFilter().setRoleFilter(role.getName());
                        }
                        // The current search text is run again so the new role filter takes effect
                        // at once.
                        joinRequestAdapter.getFilter().filter(requestFilter.getQuery());
                    })
                    .build();
        }
    }

    protected void setSelectAllChecked(boolean newChecked) {
        // The flag brackets setChecked so the checkbox listener returns early instead of changing
        // the adapter's selection.
        disableSelectAllCheckedChangeListener = true;
        selectAllCheckbox.setChecked(newChecked);
        disableSelectAllCheckedChangeListener = false;
    }

    private void setupFilter() {
        appThemeService.setThemeForSearchView(requestFilter);
        appThemeService.setSearchViewColor(requestFilter, appThemeService.getCurrentAppTheme().getNavbarTextColor());
        requestFilter.setVisibility(View.VISIBLE);
        requestFilter.setActivated(true);
        // The search view is expanded and shown open, not as an icon, so the field is always
        // visible above the list.
        requestFilter.onActionViewExpanded();
        requestFilter.setQueryHint(getString(R.string.search));
        requestFilter.setFocusable(true);
        requestFilter.setIconified(false);
        requestFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                joinRequestAdapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        });

        // Focus moves from the expanded search field to the list.
        clearSearchFocus();
    }

    protected void clearSearchFocus() {
        if (requestFilter != null && requestList != null) {
            requestFilter.clearFocus();
            requestList.requestFocus();
        }
    }

    protected void refreshRequests() {
        // The list returned here is shown directly and replaces whatever showRequests displayed
        // before.
        showRequests(conversationService.getPendingRequests(conversation.getId()));
    }


    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered only between onResume and onPause, so selection and filter
        // events are handled only while it is resumed.
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onJoinRequestSelectionChanged(ConversationJoinRequestSelectionChanged event) {
        // Deselecting any request unchecks select-all at once; selecting one checks it only when
        // every filtered participant is selected, e.g. selecting the third of three filtered
        // requests while the other two are selected.
        if (!event.getJoinRequest().getParticipant().isSelected()) {
            setSelectAllChecked(false);
        } else setSelectAllChecked(joinRequestAdapter.isEveryFilteredParticipantSelected());
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onJoinRequestFilteringCompleted(JoinRequestFilteringCompletedEvent event) {
        // After a filter change, select-all is set from whether every newly visible participant is
        // selected.
        setSelectAllChecked(joinRequestAdapter.isEveryFilteredParticipantSelected());
    }
}
