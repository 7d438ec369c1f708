/*
 * Shows a conversation's participants in a list with text search and a role filter, and lets an
 * admin add or remove participants. The conversation, active flag and online-user set arrive
 * through setters before the views exist. afterViewsViewParticipantsFragment then works out admin
 * rights, fills the adapter from the participants already held, themes the views, and starts a
 * network refresh, role loading and filter setup. Removal goes through the event bus: a
 * UserRemovedParticipantFromConversationEvent received while resumed opens a confirm dialog.
 * Confirming sends a remove request, and its success updates the local list, the adapter and the
 * conversation cache.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ParticipantAdapter;
import com.pelnonix.schoolinfocore.event.UserRemovedParticipantFromConversationEvent;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationPermissions;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.RemoveParticipantsFromConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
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
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.viewholder.ParticipantViewHolder;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class ParticipantsFragment extends ConversationFragmentBase {
    protected ApiClient apiClient;

    protected ParticipantAdapter participantAdapter;
    protected UserProfileService userProfileService;
    protected ConversationService conversationService;
    protected ConversationSettingsService conversationSettingsService;
    protected Toaster toaster;
    protected LoadingDialogService loadingDialogService;
    protected ConfirmDialogService confirmDialogService;
    protected AppSettingsService appSettingsService;
    protected OrganizationManager organizationManager;
    protected AppThemeService appThemeService;

    protected RecyclerView participantList;
    protected LinearLayout filterContainer;
    protected SearchView participantFilter;
    protected Button roleSelectorButton;
    protected TextView emptyView;
    protected FloatingActionButton addButton;

    /**
     * Must be set before the view is created, because the after-views step, filter setup and both
     * network calls use it without a null check.
     */
    private ConversationModel conversation;
    private boolean conversationsActive;
    /**
     * Passed to the adapter unchanged for its status indicators and not read anywhere else here.
     */
    private Set<Integer> onlineUsers;
    /**
     * Computed once in afterViewsViewParticipantsFragment; it decides whether the add button shows
     * and whether the adapter gets the Remove action type.
     */
    private boolean isAdmin;
    /**
     * Stays null until a non-empty role list has been loaded, so role-button clicks before then do
     * nothing.
     */
    private MaterialDialog roleSelectorDialog;

    public void setConversationsActive(boolean conversationsActive) {
        this.conversationsActive = conversationsActive;
    }

    public void setOnlineUsers(Set<Integer> onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    public void setConversation(ConversationModel conversation) {
        this.conversation = conversation;
    }

    protected void onRoleSelectorClick() {
        if (roleSelectorDialog != null) {
            roleSelectorDialog.show();
        }
    }

    /**
     * Checks the same admin and not-closed condition that decides the button's visibility. The
     * button is disabled while the add screen is built and opened, and enabled again as soon as
     * openFragment returns.
     */
    protected void onAddParticipantClick() {
        if (isAdmin && !conversation.isClosed()) {
            addButton.setEnabled(false);
            AddParticipantsFragment fragment =
                    AddParticipantsFragment_.builder().build();
            fragment.setConversation(conversation);
            mainActivity.openFragment(fragment, true);
            addButton.setEnabled(true);
        }
    }

    /**
     * Runs once the views are bound. The adapter is filled from the participants already held in
     * the conversation, so the list appears at once; refreshParticipants may replace them later.
     */
    protected void afterViewsViewParticipantsFragment() {
        final UserProfileModel userProfile = userProfileService.getUserProfile(false);

        participantAdapter.setDisableSelection(true);
        if (conversation.getOwner() != null) {
            final int ownerId = conversation.getOwner().getUserId();
            participantAdapter.setOwnerId(ownerId);
        }

        ConversationPermissions userConversationPermissions = conversationSettingsService.getUserConversationPermissions();
        // Because && binds tighter than ||, this reads: conversations active AND (the user owns
        // the conversation and may create group conversations, OR the user is a manager). Example:
        // a manager who is not the owner gets true when conversationsActive is true and false when
        // it is false, whatever the permissions.
        isAdmin = conversationsActive && (conversation.getOwner() != null && conversation.getOwner().getUserId() == userProfile.getUserId() && userConversationPermissions.canCreateGroupConversations() || userConversationPermissions.isManager());
        if (isAdmin) {
            participantAdapter.setActionType(ParticipantViewHolder.ActionType.Remove);
        }
        participantAdapter.setShowStatusIndicator(true);
        participantAdapter.setOnlineUsers(onlineUsers);
        participantAdapter.init(participantList, emptyView);
        participantAdapter.loadParticipants(conversation.getParticipants());

        if (isAdmin && !conversation.isClosed()) {
            addButton.setVisibility(View.VISIBLE);
            appThemeService.setThemeForFloatingButton(addButton);
        } else {
            addButton.setVisibility(View.GONE);
        }

        AppTheme theme = appThemeService.getCurrentAppTheme();

        appThemeService.setThemeForSearchView(participantFilter);

        appThemeService.setSearchViewColor(participantFilter, theme.getNavbarTextColor());

        roleSelectorButton.setTextColor(theme.getNavbarTextColor());
        filterContainer.setBackgroundColor(theme.getNavbarColor());

        // Expands the search view and shows its input field instead of the collapsed icon.
        participantFilter.setActivated(true);
        participantFilter.onActionViewExpanded();
        participantFilter.setQueryHint(getString(R.string.search));
        participantFilter.setFocusable(true);
        participantFilter.setIconified(false);
        // Each text change re-runs the adapter filter with the new text. Submit is consumed with
        // no further action, since filtering has already happened on change.
        participantFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                participantAdapter.getFilter().filter(newText);
                return true;
            }
        });

        refreshParticipants();

        // In the subclass, loadAppRoles runs on a background executor, so the role dialog may not
        // be ready when this method returns.
        loadAppRoles();
        setupFilter();
    }

    /**
     * Uses the roles from cached app settings for the current organization, and asks the network
     * only when the cache is missing or has no roles. A null or empty result hides the role
     * button.
     */
    protected void loadAppRoles() {
        List<AppRole> roles = null;

        AppSettings cachedAppSettings = appSettingsService.getAppSettingsFromCache(organizationManager.getCurrentOrgId());
        if (cachedAppSettings != null) {
            roles = cachedAppSettings.getAuthOptions().getAllRoles();
        }

        if (roles == null || roles.size() == 0) {
            AppSettings appSettings = appSettingsService.getAppSettingsFromNetwork(organizationManager.getCurrentOrgId());
            if (appSettings != null) {
                roles = appSettings.getAuthOptions().getAllRoles();
            }
        }

        setupRoleSelectorDialog(roles);
    }

    protected void setupRoleSelectorDialog(final List<AppRole> roles) {
        if (roleSelectorButton == null) {
            return;
        }

        // The everyone entry is inserted at index 0 of the same list the dialog shows, so a
        // click's position indexes roles directly: position 0 clears the filter and position 1 is
        // the first loaded role. The list passed in is changed in place.
        if (roles != null && roles.size() != 0) {
            // Integer.MAX_VALUE marks the entry that clears the role filter
            roles.add(0, new AppRole(Integer.MAX_VALUE, getString(R.string.everyone)));
            roleSelectorButton.setVisibility(View.VISIBLE);

            roleSelectorDialog = new MaterialDialog.Builder(mainActivity)
                    .title(R.string.filter_by_role)
                    .items(roles)
                    .itemsCallback((dialog, itemView, position, text) -> {
                        AppRole role = roles.get(position);
                        roleSelectorButton.setText(role.getName());

                        // After the role filter changes, filtering is re-run with the current
                        // search text so the new role choice applies without further typing.
                        if (role.getId() == Integer.MAX_VALUE) {
                            participantAdapter.getFilter().setRoleFilter(null);
                        } else {
                            participantAdapter.getFilter().setRoleFilter(role.getName());
                        }
                        participantAdapter.getFilter().filter(participantFilter.getQuery());
                    })
                    .build();

        } else {
            roleSelectorButton.setVisibility(View.GONE);
        }
    }

    private void setupFilter() {
        if (participantFilter == null) {
            return;
        }

        // Fewer than 10 participants hides the search bar: 9 participants hides it and 10 shows
        // it. Focus is cleared in both branches, so the expanded search view gives up focus to the
        // list.
        if (conversation.getParticipants().size() < 10) {
            clearSearchFocus();
            filterContainer.setVisibility(View.GONE);
        } else {
            filterContainer.setVisibility(View.VISIBLE);
            clearSearchFocus();
        }
    }

    /**
     * Both views are checked because the subclass nulls them in onDestroyView, and this call may
     * be posted to the main thread and run after that.
     */
    protected void clearSearchFocus() {
        if (participantFilter != null && participantList != null) {
            participantFilter.clearFocus();
            participantList.requestFocus();
        }
    }

    /**
     * Fetches the current participant list for this conversation. The conversation and adapter
     * change only when the set of user IDs differs from what is held; on error the held list
     * simply stays on screen.
     */
    private void refreshParticipants() {
        apiClient
                .instance()
                .getConversationParticipants(conversation.getId())
                .enqueue(new SimpleCallback<List<ConversationParticipantModel>>() {
                    @Override
                    public void success(Response<List<ConversationParticipantModel>> response) {
                        List<ConversationParticipantModel> participants = response.body();

                        if (hasDifference(participants)) {
                            conversation.setParticipants(participants);
                            participantAdapter.loadParticipants(participants);
                        }
                    }

                    @Override
                    public void error(Response<?> response, String error, Throwable cause) {
                    }
                });
    }

    /**
     * Compares user IDs only, so changes to other participant fields do not count. Different sizes
     * return true at once; equal sizes compare ID sets. Example: held [1,2] and fetched [2,3] give
     * sets {1,2} and {2,3}, so the result is true. Held [1,2,2] and fetched [1,1,2] both give
     * {1,2}, so the result is false.
     */
    private boolean hasDifference(List<ConversationParticipantModel> participants) {
        if (participants.size() != conversation.getParticipants().size()) {
            return true;
        } else {
            Set<Integer> cachedIds = new HashSet<>();
            Set<Integer> newIds = new HashSet<>();
            for (ConversationParticipantModel cachedParticipant : conversation.getParticipants()) {
                cachedIds.add(cachedParticipant.getUserId());
            }
            for (ConversationParticipantModel newParticipant : participants) {
                newIds.add(newParticipant.getUserId());
            }
            boolean equals = cachedIds.equals(newIds);
            return !equals;
        }
    }

    /**
     * The fragment is registered only while resumed, so removal events posted while it is paused
     * are not handled here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    /**
     * Asks for confirmation first; removal starts only from the dialog's confirm action.
     */
    @Subscribe
    public void onUserRemovedParticipant(UserRemovedParticipantFromConversationEvent event) {
        final ConversationParticipantModel participant = event.getParticipant();
        String message = String.format("Remove %s?", participant.getFullName());
        confirmDialogService.showConfirmDialog(mainActivity, message, "Remove", () -> {
            removeParticipant(participant);
        });
    }

    /**
     * Sends a remove command for one user while a loading dialog shows. On success the participant
     * is dropped from the held list, the adapter is reloaded from that list and the conversation
     * cache is updated. On failure only a toast appears and the list is left as it was.
     */
    private void removeParticipant(final ConversationParticipantModel participant) {
        RemoveParticipantsFromConversationCommand command = new RemoveParticipantsFromConversationCommand(conversation.getId(), Collections.singletonList(participant.getUserId()));
        loadingDialogService.showDialog(mainActivity);
        apiClient
                .instance()
                .removeParticipantsFromConversation(command)
                .enqueue(new SimpleCallback<Void>() {
                    @Override
                    public void success(Response<Void> response) {
                        // Removes the participant from the conversation's own list, which
                        // hasDifference compares against on the next refresh.
                        conversation.getParticipants().remove(participant);
                        participantAdapter.loadParticipants(conversation.getParticipants());
                        conversationService.addOrUpdateConversationCache(conversation);
                        loadingDialogService.hideDialog();
                        toaster.showToast("Removed " + participant.getFullName());
                    }

                    @Override
                    public void error(Response<?> response, String error, Throwable cause) {
                        toaster.showToast(R.string.something_went_wrong_try_again);
                        loadingDialogService.hideDialog();
                    }
                });
    }
}
