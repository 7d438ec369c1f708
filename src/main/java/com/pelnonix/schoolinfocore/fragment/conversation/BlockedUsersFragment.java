/*
 * Lists the blocked conversation users of the current organization and lets the user unblock a
 * selection of them or open the screen for blocking more. The list is first filled from the
 * blocked users cached by ConversationService. A server fetch then replaces it and is written back
 * to that cache, and a successful unblock runs the same fetch. Selection state lives in
 * ParticipantAdapter. The select-all checkbox, the unblock button and the search filter follow it
 * through adapter callbacks and through Bus events, which arrive only while the fragment is
 * resumed.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ParticipantAdapter;
import com.pelnonix.schoolinfocore.event.ParticipantFilteringCompletedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationParticipantSelectionChanged;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.UnblockConversationUsersCommand;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService;
import com.pelnonix.schoolinfocore.service.ConversationService;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService;
import com.pelnonix.schoolinfocore.service.LoadingDialogService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.viewholder.ParticipantViewHolder;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class BlockedUsersFragment extends ConversationFragmentBase {
    protected ParticipantAdapter participantAdapter;

    protected RecyclerView participantList;

    protected TextView emptyView;

    protected LinearLayout filterContainer;

    protected SearchView participantFilter;

    protected AppCompatCheckBox selectAllCheckbox;

    protected FloatingActionButton blockUsersButton;

    protected FloatingActionButton unblockUsersButton;

    protected AppThemeService appThemeService;

    protected ApiClient apiClient;

    protected ConversationService conversationService;

    protected Toaster toaster;

    protected LoadingDialogService loadingDialogService;

    protected ConfirmDialogService confirmDialogService;

    protected ConversationSettingsService conversationSettingsService;

    protected AppSettingsService appSettingsService;

    protected OrganizationManager organizationManager;

    /**
     * Must be set before the views are created, since afterViewsBlockedUsersFragment reads it
     * once: when false, row selection is disabled and the block button is hidden.
     */
    private boolean conversationsActive;

    /**
     * True only inside setSelectAllChecked, so the checkbox listener can tell a programmatic
     * change from a user tap.
     */
    private boolean disableSelectAllCheckedChangeListener = false;

    public void setConversationsActive(boolean conversationsActive) {
        this.conversationsActive = conversationsActive;
    }

    /**
     * Disables the button only for the synchronous openFragment call and re-enables it right
     * after.
     */
    protected void onBlockUsersClick() {
        blockUsersButton.setEnabled(false);
        AddBlockedUsersFragment addBlockedUsersFragment = AddBlockedUsersFragment_
                .builder()
                .build();
        mainActivity.openFragment(addBlockedUsersFragment, true);
        blockUsersButton.setEnabled(true);
    }

    /**
     * Sends one unblock request for all selected user ids, and an empty selection does nothing.
     * The button stays disabled and the progress indicator and loading dialog stay up until either
     * callback runs, which blocks a second request for the same selection.
     */
    protected void onUnblockUsersClick() {
        List<Integer> userIds = participantAdapter.getSelectedUserIds();
        if (userIds.size() == 0) return;
        unblockUsersButton.setEnabled(false);
        mainActivity.showProgress();
        loadingDialogService.showDialog(mainActivity);

        UnblockConversationUsersCommand command = new UnblockConversationUsersCommand(userIds);
        apiClient.instance().unblockUsers(command).enqueue(new SimpleCallback<Void>() {
            @Override
            public void success(Response<Void> response) {
                // Reloads the list from the server rather than editing rows locally, then hides
                // the unblock button; the loading dialog is hidden here even though that reload is
                // still in flight.
                refreshBlockedUsers();
                mainActivity.hideProgress();
                unblockUsersButton.setEnabled(true);
                unblockUsersButton.setVisibility(View.GONE);
                loadingDialogService.hideDialog();

                toaster.showToast(R.string.success);
            }

            @Override
            public void error(Response<?> response, String message, Throwable throwable) {
                // The button is re-enabled but stays visible, so the same selection can be
                // retried.
                mainActivity.hideProgress();
                unblockUsersButton.setEnabled(true);
                loadingDialogService.hideDialog();
                toaster.showToast(R.string.something_went_wrong_try_again);
            }
        });
    }

    /**
     * Runs once the views are bound. Adapter options are set before init, and init receives
     * setupFilter as the callback that decides whether the search bar is shown.
     */
    protected void afterViewsBlockedUsersFragment() {
        participantAdapter.setDisableSelection(false);
        participantAdapter.setActionType(ParticipantViewHolder.ActionType.None);
        participantAdapter.setShowStatusIndicator(false);
        participantAdapter.setHideRole(true);
        participantAdapter.setDisableSelection(!conversationsActive);
        participantAdapter.init(participantList, emptyView, this::setupFilter);
        // Shows the cached list right away; refreshBlockedUsers below replaces it when the server
        // answers.
        participantAdapter.loadParticipants(conversationService.getBlockedUsers(organizationManager.getCurrentOrgId()));

        AppTheme currentAppTheme = appThemeService.getCurrentAppTheme();
        appThemeService.setThemeForSearchView(participantFilter);
        appThemeService.setCheckBoxColors(selectAllCheckbox,
                currentAppTheme.getNavbarTextColor(), currentAppTheme.getNavbarTextColor());
        appThemeService.setSearchViewColor(participantFilter, currentAppTheme.getNavbarTextColor());
        appThemeService.setThemeForFloatingButton(blockUsersButton);
        appThemeService.setThemeForFloatingButton(unblockUsersButton);

        // Nothing is selected yet, so the unblock button starts hidden; the block button is hidden
        // as well when conversations are inactive.
        unblockUsersButton.setVisibility(View.GONE);
        if (!conversationsActive) {
            blockUsersButton.setVisibility(View.GONE);
        }

        filterContainer.setBackgroundColor(currentAppTheme.getNavbarColor());
        refreshBlockedUsers();
        setupSelectAllCheckbox();
    }

    private void setupSelectAllCheckbox() {
        // A user tap selects or clears every participant that passes the current filter, following
        // the box's new state, then shows or hides the unblock button to match.
        selectAllCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (disableSelectAllCheckedChangeListener) return;
            participantAdapter.changeSelectionForFilteredItems(selectAllCheckbox.isChecked());
            updateUnblockButton();
        });
    }

    /**
     * Visible only while at least one user is selected.
     */
    private void updateUnblockButton() {
        unblockUsersButton.setVisibility(participantAdapter.getSelectedUserIds().size() == 0
                ? View.GONE
                : View.VISIBLE);
    }

    private void setupFilter() {
        // Returns early once the views are gone, since onDestroyView sets participantFilter to
        // null.
        if (participantFilter == null) {
            return;
        }

        // With fewer than 10 participants the search bar is hidden: 9 blocked users show no
        // filter, 10 show it. Focus moves to the list first so the hidden search view keeps no
        // keyboard focus.
        if (participantAdapter.getItemCount() < 10) {
            clearSearchFocus();
            filterContainer.setVisibility(View.GONE);
            return;
        }

        participantFilter.setActivated(true);
        participantFilter.onActionViewExpanded();
        participantFilter.setQueryHint(getString(R.string.search));
        participantFilter.setFocusable(true);
        participantFilter.setIconified(false);
        // Each text change refilters the adapter; submit is consumed with no extra action because
        // filtering already happened while typing.
        participantFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                participantAdapter.getFilter().filter(s);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }
        });
        filterContainer.setVisibility(View.VISIBLE);
        clearSearchFocus();
        // Each time the filter is set up, the select-all box is reset and the unblock button is
        // hidden.
        setSelectAllChecked(false);
        unblockUsersButton.setVisibility(View.GONE);
    }

    protected void clearSearchFocus() {
        if (participantFilter != null && participantList != null) {
            participantFilter.clearFocus();
            participantList.requestFocus();
        }
    }

    /**
     * Without the flag, setting the box here would run changeSelectionForFilteredItems and select
     * or clear every filtered participant.
     */
    protected void setSelectAllChecked(boolean checked) {
        // Suppress the listener while the state is changed programmatically
        disableSelectAllCheckedChangeListener = true;
        selectAllCheckbox.setChecked(checked);
        disableSelectAllCheckedChangeListener = false;
    }

    /**
     * Fetches blocked users for the current organization, shows them and stores them through
     * saveBlockedUsers for the next cached load; a failure leaves the list as it was.
     */
    private void refreshBlockedUsers() {
        apiClient.instance().getBlockedUsers(organizationManager.getCurrentOrgId()).enqueue(new SimpleCallback<List<ConversationParticipantModel>>() {
            @Override
            public void success(Response<List<ConversationParticipantModel>> response) {
                List<ConversationParticipantModel> blocked = response.body();

                participantAdapter.loadParticipants(blocked);
                conversationService.saveBlockedUsers(organizationManager.getCurrentOrgId(), blocked);
            }

            @Override
            public void error(Response<?> response, String message, Throwable throwable) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.setTitle(R.string.blocked_contacts);
        mainActivity.displayBackButtonOnToolbar();
        mainActivity.disableMenu();
        // Bus events are received only between onResume and onPause.
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    /**
     * Deselecting any participant unchecks select-all. Selecting one checks it only if every
     * filtered participant is now selected, for example when the last of 3 filtered rows is
     * selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationParticipantSelectionChanged(ConversationParticipantSelectionChanged viewModel) {
        updateUnblockButton();

        // Manage select all checkbox
        if (!viewModel.getParticipant().isSelected()) {
            setSelectAllChecked(false);
        } else {
            setSelectAllChecked(participantAdapter.isEveryFilteredParticipantSelected());
        }
    }

    /**
     * This handler has no main-thread mode. setSelectAllChecked is overridden in
     * BlockedUsersFragment_ to run on the main thread, so the checkbox update is posted there when
     * the event is delivered on another thread.
     */
    @Subscribe
    public void onParticipantFilteringCompleted(ParticipantFilteringCompletedEvent viewModel) {
        setSelectAllChecked(participantAdapter.isEveryFilteredParticipantSelected());
    }
}
