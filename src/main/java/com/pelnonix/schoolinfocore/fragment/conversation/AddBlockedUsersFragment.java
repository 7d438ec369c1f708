/*
 * Lets the user pick conversation participants and block them in one request. After the views are
 * bound, afterViewsAddBlockedUsersFragment applies theme colors and initializes the adapter. It
 * then loads role options and shows the cached participants, starts a fresh participant fetch, and
 * wires the select-all checkbox and the search box. The adapter holds both the selections and the
 * role and text filter that the checkbox, role dialog and search box act on. Bus events keep the
 * checkbox in sync with the adapter while the fragment is resumed, and the done button sends every
 * selected user id.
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
import com.pelnonix.schoolinfocore.event.conversation.ConversationParticipantSelectionChanged;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.BlockConversationUsersCommand;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.SiteConversationSettings;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ConversationService;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService;
import com.pelnonix.schoolinfocore.service.LoadingDialogService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

/**
 * Fragment that handles user selection and blocking of contacts.
 */
public class AddBlockedUsersFragment extends ConversationFragmentBase {

    protected RecyclerView participantList;

    protected TextView emptyView;

    protected SearchView participantFilter;

    protected Button roleSelectorButton;

    protected AppCompatCheckBox selectAllCheckbox;

    protected LinearLayout topBar;

    protected View separator;

    /**
     * Stays null until roles have loaded, so a role-button click before then does nothing.
     */
    private MaterialDialog roleSelectorDialog;
    protected ParticipantAdapter participantAdapter;

    protected FloatingActionButton doneButton;

    protected AppThemeService appThemeService;

    protected ApiClient apiClient;

    protected AppSettingsService appSettingsService;

    protected ConversationService conversationService;

    protected OrganizationManager organizationManager;

    protected Toaster toaster;

    protected NetworkCheckerService networkCheckerService;

    protected LoadingDialogService loadingDialogService;
    protected ConversationSettingsService conversationSettingsService;

    /**
     * True only while setSelectAllChecked changes the checkbox in code, so the checkbox listener
     * does not push that change back into the adapter.
     */
    private boolean disableSelectAllCheckedChangeListener = false;

    protected void onRoleSelectorClick() {
        if (roleSelectorDialog != null)
            roleSelectorDialog.show();
    }

    protected void onDoneClick() {
        if (!networkCheckerService.checkNetworkAndShowToast())
            return;

        Utils.hideKeyboard(mainActivity);
        // The button is disabled before any request so repeated taps cannot send a second block
        // command; only the error path turns it back on.
        doneButton.setEnabled(false);
        List<Integer> usersToBlock = participantAdapter.getSelectedUserIds();
        // With nothing selected the screen simply closes and no request is made.
        if (usersToBlock.size() == 0) {
            mainActivity.onBackPressed();
            return;
        }

        loadingDialogService.showDialog(mainActivity);
        mainActivity.showProgress();
        BlockConversationUsersCommand command = new BlockConversationUsersCommand(organizationManager.getCurrentOrgId(), usersToBlock);
        // On success the screen closes; on error it stays open with its selections and the done
        // button re-enabled for a retry.
        apiClient.instance().blockUsers(command).enqueue(new SimpleCallback<Void>() {
            @Override
            public void success(Response<Void> response) {
                loadingDialogService.hideDialog();
                toaster.showToast(R.string.success);
                mainActivity.hideProgress();
                mainActivity.onBackPressed();
            }

            @Override
            public void error(Response<?> response, String message, Throwable e) {
                loadingDialogService.hideDialog();
                toaster.showToast(R.string.something_went_wrong_try_again);
                doneButton.setEnabled(true);
                mainActivity.hideProgress();
            }
        });
    }

    /**
     * Called twice on open: first with the cached list and showProgress true, then with the
     * fetched list and false. The spinner therefore stays up while an empty cache waits for the
     * network.
     */
    protected void showParticipants(List<ConversationParticipantModel> participants, boolean showProgress) {
        // The view fields are nulled in onDestroyView, so a late background result arriving after
        // that does nothing.
        if (doneButton == null)
            return;

        if (participants != null) {
            // Managers, as judged by the cached site settings, are removed in place, so the given
            // list must be modifiable. Users already selected keep their selection across reloads:
            // if user 7 was ticked in the cached list, the fetched list marks user 7 as selected
            // again.
            SiteConversationSettings siteConversationSettings = conversationSettingsService.getConversationSettingsFromCache();
            List<Integer> selectedUserIds = participantAdapter.getSelectedUserIds();

            // Filter out managers and mark selected users
            Iterator<ConversationParticipantModel> iterator = participants.iterator();
            while (iterator.hasNext()) {
                ConversationParticipantModel participant = iterator.next();
                if (siteConversationSettings.isManager(participant.getRoleId())) {
                    iterator.remove();
                } else if (selectedUserIds.contains(participant.getUserId())) {
                    participant.setSelected(true);
                }
            }
        }

        participantAdapter.loadParticipants(participants);

        // With no participants, the done button is hidden and the spinner follows showProgress.
        if (participants == null || participants.size() == 0) {
            doneButton.setVisibility(View.GONE);
            if (showProgress)
                mainActivity.showProgress();
            else
                mainActivity.hideProgress();
        } else {
            // The current search text is re-applied only when a role filter is set.
            if (!StringUtils.isNullOrEmpty(participantAdapter.getFilter().getRoleFilter()))
                participantAdapter.getFilter().filter(participantFilter.getQuery());
            mainActivity.hideProgress();
            doneButton.setVisibility(View.VISIBLE);
        }
    }

    protected void afterViewsAddBlockedUsersFragment() {
        appThemeService.setThemeForFloatingButton(doneButton);
        AppTheme appTheme = appThemeService.getCurrentAppTheme();
        topBar.setBackgroundColor(appTheme.getNavbarColor());
        roleSelectorButton.setTextColor(appTheme.getNavbarTextColor());

        separator.setBackgroundColor(appTheme.getNavbarTextColor());

        appThemeService.setCheckBoxColors(selectAllCheckbox, appTheme.getNavbarTextColor(), appTheme.getNavbarTextColor());

        // The adapter must be initialized before any participants are handed to it.
        participantAdapter.init(participantList, emptyView);
        // In the generated subclass this and refreshParticipants run on a background thread and
        // return at once.
        loadAppRoles();
        showParticipants(conversationService.getParticipantsCache(true), true);
        refreshParticipants();
        setupSelectAllCheckbox();
        setupFilter();
    }

    /**
     * Select-all acts only on the items that pass the current filter, not on every participant.
     */
    private void setupSelectAllCheckbox() {
        selectAllCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (disableSelectAllCheckedChangeListener) {
                return;
            }
            participantAdapter.changeSelectionForFilteredItems(selectAllCheckbox.isChecked());
        });
    }

    /**
     * Tries the cached app settings first and fetches them from the network only when the cache
     * gives no roles. Both paths assume getAuthOptions is non-null.
     */
    protected void loadAppRoles() {
        AppSettings appSettings = appSettingsService.getAppSettingsFromCache(organizationManager.getCurrentOrgId());
        List<AppRole> items = null;
        if (appSettings != null)
            items = appSettings.getAuthOptions().getAllRoles();
        if (items == null || items.size() == 0) {
            appSettings = appSettingsService.getAppSettingsFromNetwork(organizationManager.getCurrentOrgId());
            if (appSettings != null)
                items = appSettings.getAuthOptions().getAllRoles();
        }
        setupRoleSelectorDialog(items);
    }

    protected void setupRoleSelectorDialog(List<AppRole> items) {
        if (roleSelectorButton == null)
            return;

        // Without roles, the button is hidden and roleSelectorDialog stays null.
        if (items == null || items.size() == 0) {
            roleSelectorButton.setVisibility(View.GONE);
            return;
        }

        // Inserts an "everyone" entry with id Integer.MAX_VALUE at index 0. This changes the
        // caller's list, and that id serves as a marker to clear the role filter.
        items.add(0, new AppRole(Integer.MAX_VALUE, getString(R.string.everyone)));

        roleSelectorButton.setVisibility(View.VISIBLE);
        roleSelectorDialog = new MaterialDialog.Builder(mainActivity)
                .title(R.string.filter_by_role)
                .items(items)
                .itemsCallback((dialog, view, which, text) -> {
                    AppRole roleSelected = items.get(which);
                    roleSelectorButton.setText(roleSelected.getName());
                    if (roleSelected.getId() == Integer.MAX_VALUE) {
                        participantAdapter.getFilter().setRoleFilter(null);
                    } else {
                        participantAdapter.getFilter().setRoleFilter(roleSelected.getName());
                    }
                    // Re-runs filtering with the current search text so the role and text filters
                    // apply together.
                    participantAdapter.getFilter().filter(participantFilter.getQuery());
                }).build();
    }

    /**
     * A change made here never alters the adapter's selection. For example, unticking one
     * participant unchecks select-all without unticking all the others.
     */
    protected void setSelectAllChecked(boolean checked) {
        disableSelectAllCheckedChangeListener = true;
        selectAllCheckbox.setChecked(checked);
        disableSelectAllCheckedChangeListener = false;
    }

    protected void setupFilter() {
        appThemeService.setThemeForSearchView(participantFilter);
        appThemeService.setSearchViewColor(participantFilter, appThemeService.getCurrentAppTheme().getNavbarTextColor());

        participantFilter.setActivated(true);
        participantFilter.onActionViewExpanded();
        participantFilter.setQueryHint(getString(R.string.search));
        participantFilter.setFocusable(true);
        participantFilter.setIconified(false);
        // Submitting does nothing extra; filtering happens as each character is typed.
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
        // The search view is expanded above, and focus then moves to the list.
        participantFilter.clearFocus();
        participantList.requestFocus();
    }

    protected void refreshParticipants() {

        // Passes showProgress false, so the spinner is hidden once fresh data arrives, even if
        // that data is empty.
        showParticipants(conversationService.getAvailableParticipants(true), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only between onResume and onPause; selection or filter events posted
        // while paused are missed.
        Bus.register(this);
        mainActivity.setTitle(R.string.block_contacts);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @Subscribe
    public void onParticipantSelectionChanged(ConversationParticipantSelectionChanged e) {
        // Deselecting any participant always clears select-all. Selecting one checks it only when
        // every filtered participant is now selected.
        if (!e.getParticipant().isSelected()) {
            setSelectAllChecked(false);
        } else {
            setSelectAllChecked(participantAdapter.isEveryFilteredParticipantSelected());
        }
    }

    @Subscribe
    public void onParticipantFilteringCompleted(ParticipantFilteringCompletedEvent e) {
        // After a filter run the visible set changes, so the checkbox is recomputed for the new
        // set.
        setSelectAllChecked(participantAdapter.isEveryFilteredParticipantSelected());
    }
}
