/*
 * Shows the rejected join requests for one conversation and lets the user approve a selection of
 * them. setConversation must be called before the views are set up, because setup, display and
 * approval all dereference the conversation without a null check. After views are bound,
 * afterViewsRejectedRequestsFragment themes the top bar, initialises the adapter, builds the role
 * filter, shows cached requests and then refreshes them from the service. Approval goes through a
 * confirm dialog, then a network command; on success the local caches are updated and a sticky
 * event is posted. Bus events keep the Select All checkbox in step with the adapter's selection
 * while the fragment is resumed.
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

public class RejectedRequestsFragment extends ConversationFragmentBase {

    /**
     * Null until setConversation is called.
     */
    private ConversationModel conversation;

    protected ApiClient apiClient;
    protected AppSettingsService appSettingsService;
    protected NetworkCheckerService networkCheckerService;
    protected AppThemeService appThemeService;
    protected Toaster toaster;
    protected ConversationService conversationService;
    protected ConversationRepository conversationRepository;
    protected ConfirmDialogService confirmDialogService;
    protected LoadingDialogService loadingDialogService;

    protected OrganizationManager organizationManager;

    protected TextView emptyView;
    protected RecyclerView requestList;
    protected LinearLayout topBar;
    protected Button roleSelectorButton;
    private MaterialDialog roleSelectorDialog;
    protected View separator;
    protected JoinRequestAdapter joinRequestAdapter;
    protected AppCompatCheckBox selectAllCheckbox;
    protected SearchView requestFilter;
    protected LinearLayout requestContainer;
    protected TextView noItemsView;
    protected FloatingActionButton approveButton;


    public void setConversation(ConversationModel conversation) {
        this.conversation = conversation;
    }


    protected void onRoleSelectorClick() {
        // The dialog exists only after setupRoleSelectorDialog received a non-empty role list;
        // otherwise a tap does nothing.
        if (roleSelectorDialog != null) {
            roleSelectorDialog.show();
        }
    }

    protected void onApproveClick() {
        // Closed conversations also hide the approve button, so this guards calls that arrive
        // anyway.
        if (conversation.isClosed()) {
            // Safety check.
            return;
        }

        // An empty selection shows a toast instead of a confirm dialog.
        if (joinRequestAdapter.getSelectedRequestIds().size() == 0) {
            toaster.showToast(R.string.you_must_select_at_least_one_participnt);
            return;
        }

        // The network request is sent only if the user confirms; approveRequests is the confirm
        // callback.
        confirmDialogService.showConfirmDialog(mainActivity, "Approve Requests?", "Approve", this::approveRequests);
    }

    protected void approveRequests() {
        // With no network the checker shows its own toast and nothing else changes, so the button
        // stays enabled.
        if(!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }

        Utils.hideKeyboard(mainActivity);
        // Disabled to block a second submit while the request is in flight; only the error path
        // re-enables it, since success leaves the screen.
        approveButton.setEnabled(false);
        // The selected ids are read once, so the cache update in success filters by exactly the
        // ids sent in the command.
        final List selectedRequestIds = joinRequestAdapter
                .getSelectedRequestIds();
        loadingDialogService.showDialog(mainActivity);
        mainActivity.showProgress();

        RespondToConversationJoinRequests command = new RespondToConversationJoinRequests(
                conversation.getId(), selectedRequestIds,
                ConversationJoinRequestStatus.Approved
        );

        apiClient.instance()
                .respondToConversationJoinRequest(command).enqueue(new SimpleCallback<Void>() {
                    @Override
                    public void success(Response<Void> response) {

                        // Update the local cache.
                        final List<ConversationJoinRequestModel> rejectedRequestsCache = conversationService
                                .getRejectedRequestsCache(conversation.getId());

                        // Partitions the cached list. For example, with cached ids [1, 2, 3] and
                        // selected [2], the remaining list is [1, 3] and request 2's participant
                        // is appended to the conversation's participants.
                        final List<ConversationJoinRequestModel> remainingRejectedRequests = new ArrayList<>();
                        for (ConversationJoinRequestModel jr : rejectedRequestsCache) {
                            if (!selectedRequestIds.contains(jr.getId())) {
                                remainingRejectedRequests.add(jr);
                            } else {
                                conversation.getParticipants()
                                        .add(jr.getParticipant());
                            }
                        }

                        // The remaining list is saved as JSON, so the next cached load no longer
                        // shows approved requests.
                        conversationRepository.saveRejectedRequestsCache(conversation.getId(),
                            GsonProvider.getGson().toJson(remainingRejectedRequests));

                        loadingDialogService.hideDialog();
                        mainActivity.hideProgress();

                        // The conversation, now holding the new participants, is written back to
                        // the conversation cache. The event is sticky so that subscribers
                        // registering later still receive it.
                        conversationService.addOrUpdateConversationCache(conversation);

                        Bus.postSticky(new ConversationEditedEvent(conversation));

                        toaster.showToast("Successfully added participant(s)");
                        mainActivity.onBackPressed();
                    }

                    @Override
                    public void error(Response<?> response, String logMessage, Throwable t) {
                        loadingDialogService.hideDialog();
                        mainActivity.hideProgress();
                        toaster.showToast(R.string.something_went_wrong_try_again);
                        approveButton.setEnabled(true);
                    }
                });
    }


    protected void showRequests(List<ConversationJoinRequestModel> requests) {

        // Skips rendering when the views are not bound.
        if(requestContainer == null) {
            return;
        }

        // Null and empty are treated alike: the list and approve button are hidden and the
        // no-items view is shown.
        if (requests == null || requests.size() == 0) {
            requestContainer.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
            noItemsView.setVisibility(View.VISIBLE);
        }
        else {
            // Apply the requests to the adapter.
            joinRequestAdapter.loadRequests(requests);
            // The current search text is re-run through the adapter's filter only when a role
            // filter is set.
            if(!StringUtils.isNullOrEmpty(joinRequestAdapter.getFilter().getRoleFilter())) {
                joinRequestAdapter.getFilter().filter(requestFilter.getQuery());
            }

            // Make sure the right views are showing.
            noItemsView.setVisibility(View.GONE);
            requestContainer.setVisibility(View.VISIBLE);
            // The button is never made visible for a closed conversation, but it is not hidden
            // here either; afterViewsRejectedRequestsFragment handles the closed case.
            if(!conversation.isClosed()) {
                approveButton.setVisibility(View.VISIBLE);
            }
            // Runs on each non-empty display, reapplying the search view setup and replacing its
            // query listener.
            setupFilter();
        }
    }

    protected void afterViewsRejectedRequestsFragment() {

        // Set the colors of the top bar.
        final AppTheme currentTheme = appThemeService.getCurrentAppTheme();
        topBar.setBackgroundColor(currentTheme.getNavbarColor());
        roleSelectorButton.setTextColor(currentTheme.getNavbarTextColor());
        separator.setBackgroundColor(currentTheme.getNavbarTextColor());
        setupSelectAllCheckbox(currentTheme);


        // Set the theme on the approve button.
        if(conversation.isClosed()) {
            approveButton.setVisibility(View.GONE);
            selectAllCheckbox.setEnabled(false);
            selectAllCheckbox.setAlpha(0.50f);
        }
        else {
            approveButton.setVisibility(View.VISIBLE);
            appThemeService.setThemeForFloatingButton(approveButton);
            selectAllCheckbox.setEnabled(true);
            selectAllCheckbox.setAlpha(1.0f);
        }

        // Initialize the request adapter.
        joinRequestAdapter.setDisableSelection(conversation.isClosed());
        joinRequestAdapter.init(requestList, emptyView);

        // Setup the role selector.
        loadAppRoles();

        // Load rejected requests from the local cache.
        List<ConversationJoinRequestModel> rejectedRequests = conversationService
            .getRejectedRequestsCache(conversation.getId());
        showRequests(rejectedRequests);


        // Refresh requests.
        refreshRequests();
    }

    private void setupSelectAllCheckbox(AppTheme currentTheme) {

        // Setup the Select All checkbox.
        appThemeService.setCheckBoxColors(selectAllCheckbox, currentTheme.getNavbarTextColor(), currentTheme.getNavbarTextColor());
        // A user toggle selects or deselects only the items currently passing the filter. The flag
        // skips this when the checkbox is set from code.
        selectAllCheckbox.setOnCheckedChangeListener((v, isChecked) -> {

            if(disableSelectAllCheckedChangeListener) {
                return;
            }

            joinRequestAdapter.changeSelectionForFilteredItems(selectAllCheckbox.isChecked());
        });
    }


    protected void loadAppRoles() {
        // Load the app roles from the cache.
        AppSettings settings = appSettingsService
                .getAppSettingsFromCache(organizationManager.getCurrentOrgId());
        // Roles come from the cached settings first. The network is used only when the cache has
        // no settings or an empty role list. If both fail, null is passed on and the selector is
        // hidden.
        List<AppRole> appRoles = null;
        if (settings != null) {
            appRoles = settings.getAuthOptions().getAllRoles();
        }

        // If the cache has no roles, load them from the network.
        if (appRoles == null || appRoles.size() == 0) {
            settings = appSettingsService.getAppSettingsFromNetwork(organizationManager.getCurrentOrgId());
            if (settings != null) {
                appRoles = settings.getAuthOptions().getAllRoles();
            }
        }

        setupRoleSelectorDialog(appRoles);
    }

    protected void setupRoleSelectorDialog(List<AppRole> appRoles) {

        // Skips setup when the views are not bound.
        if(roleSelectorButton == null) {
            return;
        }

        if (appRoles == null || appRoles.size() == 0) {
            // Just hide the role selector.
            roleSelectorButton.setVisibility(View.GONE);
            return;
        }

        // Always add an "all roles" option.
        appRoles.add(0, new AppRole(Integer.MAX_VALUE, getString(R.string.everyone)));

        roleSelectorButton.setVisibility(View.VISIBLE);
        roleSelectorDialog = new MaterialDialog.Builder(mainActivity)
                .title(R.string.filter_by_role)
                .items(appRoles)
                .itemsCallback((dialogInterface, itemView, which, text) -> {
                    AppRole role = appRoles.get(which);
                    roleSelectorButton.setText(role.getName());

                    // Clear the role filter when the "all roles" option is selected.
                    if (role.getId() == Integer.MAX_VALUE) {
                        joinRequestAdapter.getFilter().setRoleFilter(null);
                    }
                    else {
                        joinRequestAdapter.getFilter().setRoleFilter(role.getName());
                    }

                    // Refresh the results.
                    joinRequestAdapter.getFilter().filter(requestFilter.getQuery());
                }).build();
    }

    /**
     * While true, the checkbox listener ignores changes, so setting the checkbox from code does
     * not change the selection of every filtered item.
     */
    private boolean disableSelectAllCheckedChangeListener = false;
    /**
     * For example, deselecting one row unchecks Select All through this method without deselecting
     * the other rows.
     */
    protected void setSelectAllChecked(boolean isChecked) {
        disableSelectAllCheckedChangeListener = true;
        selectAllCheckbox.setChecked(isChecked);
        disableSelectAllCheckedChangeListener = false;
    }

    private void setupFilter() {

        appThemeService.setThemeForSearchView(requestFilter);
        appThemeService.setSearchViewColor(requestFilter, appThemeService.getCurrentAppTheme()
                .getNavbarTextColor());

        requestFilter.setVisibility(View.VISIBLE);
        requestFilter.setActivated(true);
        // The search view starts expanded and non-iconified. Submitting is consumed without
        // action, and every text change re-filters the adapter.
        requestFilter.onActionViewExpanded();
        requestFilter.setQueryHint(getString(R.string.search));
        requestFilter.setFocusable(true);
        requestFilter.setIconified(false);
        requestFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                joinRequestAdapter.getFilter().filter(s);
                return true;
            }
        });

        // Focus moves from the search view to the list once setup is done.
        clearSearchFocus();
    }

    protected void clearSearchFocus() {
        // Clear the filter of its focus.
        if (requestFilter != null && requestList != null) {
            requestFilter.clearFocus();
            requestList.requestFocus();
        }
    }

    protected void refreshRequests() {
        // Unlike the cache read in afterViewsRejectedRequestsFragment, this asks the service's
        // getRejectedRequests for the list.
        List<ConversationJoinRequestModel> pendingRequests = conversationService
                .getRejectedRequests(conversation.getId());

        showRequests(pendingRequests);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscriber methods below receive events only between onResume and onPause.
        Bus.register(this);
        mainActivity.setTitle(R.string.rejected_requests);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onJoinRequestSelectionChanged(ConversationJoinRequestSelectionChanged event) {
        // Select/deselect the Select All checkbox.
        if(!event.getJoinRequest().getParticipant().isSelected()) {
            setSelectAllChecked(false);
        }
        else {
            setSelectAllChecked(joinRequestAdapter.isEveryFilteredParticipantSelected());
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onJoinRequestFilteringCompleted(JoinRequestFilteringCompletedEvent event) {
        // Select/deselect the Select All checkbox.
        setSelectAllChecked(joinRequestAdapter.isEveryFilteredParticipantSelected());
    }
}
