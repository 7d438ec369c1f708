/*
 * Builds the screen for starting a new conversation. It shows the available participants in a
 * selectable list that can be narrowed by search text, role and target list, then sends a
 * CreateConversationCommand and opens a ChatFragment for the returned conversation. The
 * options-menu switch sets isPublic, which the name check and onCreateClick both read. Selection
 * and filtering events arrive over the Bus only between onResume and onPause, and they keep the
 * select-all checkbox in step through setSelectAllChecked. setOnlineUsers must be called before
 * the views are bound, because afterViewCreateConversationFragment hands that set to the adapter.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ParticipantAdapter;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.event.ParticipantFilteringCompletedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationCreatedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationParticipantSelectionChanged;
import com.pelnonix.schoolinfocore.fragment.conversation.ChatFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.ChatFragment_;
import com.pelnonix.schoolinfocore.fragment.conversation.ChatOpenedFrom;
import com.pelnonix.schoolinfocore.model.dto.TargetList;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationPermissions;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.CreateConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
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
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import java9.util.stream.Collectors;
import java9.util.stream.StreamSupport;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

@EFragment(R.layout.create_conversation_fragment)
public class CreateConversationFragment extends ConversationFragmentBase {

    @Bean
    protected AppSettingsService appSettingsService;
    @Bean
    protected ParticipantAdapter participantAdapter;
    @Bean
    protected ConversationService conversationService;
    @Bean
    protected ApiClient apiClient;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected Toaster toaster;
    @Bean
    protected LoadingDialogService loadingDialogService;
    @Bean
    protected NetworkCheckerService networkCheckerService;
    @Bean
    protected ConversationSettingsService conversationSettingsService;

    /**
     * View fields are bound only while the fragment has a view, so the async callbacks and click
     * handlers below check several of them for null before use.
     */
    @ViewById
    protected LinearLayout container;
    @ViewById
    protected LinearLayout loading;
    @ViewById
    protected LinearLayout topBar;
    @ViewById
    protected TextView roleSelectorLabel;
    @ViewById
    protected TextView targetListSelectorLabel;
    @ViewById
    protected AppCompatCheckBox selectAllCheckbox;
    @ViewById
    protected TextView emptyView;
    @ViewById
    protected RecyclerView participantListView;
    @ViewById
    protected FloatingActionButton createButton;
    @ViewById
    protected EditText name;
    @ViewById
    protected View separator;
    @ViewById
    protected LinearLayout roleFilterContainer;
    @ViewById
    protected Button roleSelectorButton;
    @ViewById
    protected LinearLayout targetListFilterContainer;
    @ViewById
    protected Button targetListSelectorButton;
    @ViewById
    protected LinearLayout needsApprovalContainer;
    @ViewById
    protected View needsApprovalSeparator;
    @ViewById
    protected CheckBox needsApprovalCheckbox;
    @ViewById
    protected SearchView participantFilter;
    @ViewById
    protected Button filterToggle;
    @ViewById
    protected LinearLayout filterContainer;

    /**
     * Only setSelectAllChecked sets this flag. It lets code change the checkbox without the
     * listener selecting or clearing every filtered participant.
     */
    private boolean disableSelectAllCheckedChangeListener = false;
    /**
     * Both dialogs stay null until roles or target lists load, and the selector clicks ignore taps
     * until then.
     */
    private MaterialDialog roleSelectorDialog;
    private MaterialDialog targetListSelectorDialog;
    /**
     * Mirrors the public switch in the options menu. While it is false the name is optional and at
     * least one participant is required.
     */
    private boolean isPublic = false;

    /**
     * Passed to the adapter once, in afterViewCreateConversationFragment. Calling the setter after
     * that does not reach the adapter.
     */
    private Set<Integer> onlineUsers;
    public void setOnlineUsers(Set<Integer> onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    /**
     * Marks the name as required only when it is empty and the conversation is public. Any
     * non-empty text clears the error, and an empty name on a private conversation leaves the
     * error as it was.
     */
    @TextChange(R.id.name)
    protected void onNameTextChanged() {
        if (StringUtils.isNullOrEmpty(name.getText())) {
            if(isPublic)
                name.setError(getString(R.string.required));
        }
        else
            name.setError(null);
    }

    @Click
    protected void onFilterToggleClick() {
        // Can be called while the view is unbound, so it returns early instead of animating a
        // missing container.
        if (filterContainer == null) {
            return;
        }

        // A GONE panel expands to 102 dp converted to pixels, and any other state collapses it.
        // Both paths pass updateFilterToggleIcon as the callback, so the arrow follows the new
        // visibility.
        if (filterContainer.getVisibility() == View.GONE) {
            AnimationHelper.expand(filterContainer, DisplayUtils.dpToPx(102, mainActivity), () -> updateFilterToggleIcon());
        }
        else {
            AnimationHelper.collapse(filterContainer, () -> updateFilterToggleIcon());
        }
    }

    @Click
    protected void onRoleSelectorClick() {
        if (roleSelectorDialog != null) {
            roleSelectorDialog.show();
        }
    }

    @Click
    protected void onTargetListSelectorClick() {
        if (targetListSelectorDialog != null) {
            targetListSelectorDialog.show();
        }
    }

    /**
     * Checks run in order: network, then participants for private conversations, then the title
     * for public ones. Any failed check stops before the loading dialog appears.
     */
    @Click
    protected void onCreateClick() {
        if (!networkCheckerService.checkNetworkAndShowToast())
            return;

        List<Integer> userIds = participantAdapter.getSelectedUserIds();

        // Public conversations may start with no participants, but private ones need at least one
        // selected user.
        if (!isPublic && userIds.size() == 0) {
            toaster.showToast(R.string.you_must_select_at_least_one_participnt);
            return;
        }

        if(isPublic && StringUtils.isNullOrEmpty(name.getText())){
            toaster.showToast("Public conversations must have title");
            name.setError(getString(R.string.required));
            return;
        }

        loadingDialogService.showDialog(mainActivity, R.string.creating_conv_please_wait);
        mainActivity.showProgress();

        // Disabling the button blocks a second request while this one is in flight. Only the error
        // path turns it back on, because success moves to the chat.
        createButton.setEnabled(false);

        // The approval checkbox value is sent every time, even though its container is shown only
        // while the public switch is on.
        CreateConversationCommand command =
                new CreateConversationCommand(organizationManager.getCurrentOrgId(), userIds, name.getText().toString(), isPublic, needsApprovalCheckbox.isChecked());

        apiClient.instance().createConversation(command).enqueue(new SimpleCallback<ConversationModel>() {
            @Override
            public void success(Response<ConversationModel> response) {
                // While paused, the event and the navigation are skipped, but the progress
                // indicator and dialog below are still hidden.
                if (!paused) {
                    ConversationModel conversation = response.body();
                    Bus.post(new ConversationCreatedEvent(conversation));

                    ChatFragment fragment = ChatFragment_.builder().build();
                    fragment.setOpenedFrom(ChatOpenedFrom.ConversationsList);
                    fragment.setConversation(conversation);
                    mainActivity.openFragment(fragment, true);
                }

                mainActivity.hideProgress();
                loadingDialogService.hideDialog();
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {
                // The button is re-enabled before the paused check, so it still works when the
                // user comes back. An empty server message is replaced with a generic one.
                mainActivity.hideProgress();
                loadingDialogService.hideDialog();
                if (createButton != null)
                    createButton.setEnabled(true);
                if (paused)
                    return;
                if (StringUtils.isNullOrEmpty(errorMessage))
                    errorMessage = getString(R.string.something_went_wrong_try_again);
                toaster.showToast(errorMessage);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu never runs, and the public switch would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.create_conversation_menu, menu);

        MenuItem publicConversationItem = menu.findItem(R.id.createConversationPublic);

        AppTheme appTheme = appThemeService.getCurrentAppTheme();

        ConversationPermissions permissions = conversationSettingsService.getUserConversationPermissions();
        AppSettings appSettings = appSettingsService.getAppSettingsFromCache(organizationManager.getCurrentOrgId());
        // The switch is hidden when the user is neither a manager nor allowed to create public
        // conversations, or when cached settings disable them. For example, a manager whose org
        // disables public conversations sees no switch. If settings are not cached, permissions
        // alone decide.
        if((!permissions.isManager() && !permissions.canCreatePublicConversations()) || (appSettings != null && appSettings.isDisablePublicConversations()))
            publicConversationItem.setVisible(false);
        else {
            TextView createConversationPublicSwitchTile = publicConversationItem.getActionView().findViewById(R.id.createConversationPublicSwitchTile);
            createConversationPublicSwitchTile.setTextColor(appTheme.getNavbarTextColor());

            SwitchCompat createConversationPublicSwitch = publicConversationItem.getActionView().findViewById(R.id.createConversationPublicSwitch);

            // Keeps isPublic in step with the switch. Turning it off clears the required error on
            // the name and hides the approval option, and turning it on shows that option.
            createConversationPublicSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                isPublic = isChecked;
                if (isChecked == false) {
                    name.setError(null);
                    needsApprovalContainer.setVisibility(View.GONE);
                } else
                    needsApprovalContainer.setVisibility(View.VISIBLE);
            });

            // ColorStateList takes the first matching state set. The negated state_checked entry
            // matches unchecked thumbs, and the second entry matches checked ones.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked},  // checked
            };

            // Index-aligned with states: unchecked gets a fixed colour, checked gets the theme's
            // navbar text colour.
            int[] colors = new int[]{
                    Color.parseColor("#cccccc"),
                    appTheme.getNavbarTextColor()
            };

            // The thumb drawable is wrapped before tinting so DrawableCompat can apply the tint
            // list on every API level.
            DrawableCompat.setTintList(DrawableCompat.wrap(createConversationPublicSwitch.getThumbDrawable()), new ColorStateList(states, colors));

            publicConversationItem.setVisible(true);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs once the views are bound. It wires the adapter and theme, turns on group features by
     * permission, then shows cached participants at once before refreshParticipants shows the list
     * it fetches.
     */
    @AfterViews
    protected void afterViewCreateConversationFragment() {
        ConversationPermissions permissions = conversationSettingsService.getUserConversationPermissions();

        appThemeService.setThemeForFloatingButton(createButton);

        participantAdapter.setShowStatusIndicator(true);
        participantAdapter.setOnlineUsers(onlineUsers);

        // The adapter needs online users and the status-indicator flag set before init.
        participantAdapter.init(participantListView, emptyView);

        AppTheme appTheme = appThemeService.getCurrentAppTheme();

        name.setTextColor(appTheme.getNavbarTextColor());
        name.setHintTextColor(DisplayUtils.adjustAlpha(appTheme.getNavbarTextColor(), 0.6f));

        topBar.setBackgroundColor(appTheme.getNavbarColor());

        filterToggle.setTextColor(appTheme.getNavbarTextColor());
        roleSelectorButton.setTextColor(appTheme.getNavbarTextColor());
        targetListSelectorButton.setTextColor(appTheme.getNavbarTextColor());
        separator.setBackgroundColor(appTheme.getNavbarTextColor());
        roleSelectorLabel.setTextColor(appTheme.getNavbarTextColor());
        targetListSelectorLabel.setTextColor(appTheme.getNavbarTextColor());

        needsApprovalSeparator.setBackgroundColor(appTheme.getNavbarTextColor());
        appThemeService.setCheckBoxColors(needsApprovalCheckbox, appTheme.getNavbarTextColor(), appTheme.getNavbarTextColor());

        // Select-all and target-list filtering are offered only to managers or users who may
        // create group conversations. Everyone else is limited to one participant by
        // onParticipantSelectionChanged.
        if(permissions.isManager() || permissions.canCreateGroupConversations()) {
            setupSelectAllCheckbox();
            targetListFilterContainer.setVisibility(View.VISIBLE);
            loadTargetLists();
        } else {
            selectAllCheckbox.setVisibility(View.GONE);
            targetListFilterContainer.setVisibility(View.GONE);
        }

        // The filter panel starts collapsed, and updateFilterToggleIcon then picks the expand
        // arrow from that state.
        filterContainer.setVisibility(View.GONE);

        updateFilterToggleIcon();
        loadAppRoles();

        showParticipants(conversationService.getParticipantsCache(true));
        refreshParticipants();
    }

    /**
     * Shows the "more" arrow while the panel is GONE and the "less" arrow otherwise, tinted with
     * the navbar text colour.
     */
    private void updateFilterToggleIcon() {
        int drawableId = (filterContainer.getVisibility() == View.GONE) ? R.drawable.baseline_expand_more_white_24 : R.drawable.baseline_expand_less_white_24;
        Drawable expandDrawable = ContextCompat.getDrawable(mainActivity, drawableId);
        ImageUtils.setColorFilter(expandDrawable, appThemeService.getCurrentAppTheme().getNavbarTextColor());
        filterToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, expandDrawable, null);
    }

    private void setupSelectAllCheckbox() {
        int color = appThemeService.getCurrentAppTheme().getNavbarTextColor();
        appThemeService.setCheckBoxColors(selectAllCheckbox, color, color);

        // Applies the checkbox state only to the participants that pass the current filter, not to
        // the whole list.
        selectAllCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (disableSelectAllCheckedChangeListener)
                return;

            participantAdapter.changeSelectionForFilteredItems(selectAllCheckbox.isChecked());
        });
    }

    /**
     * Reads roles from the cached settings first. It asks the network only when the cache is
     * missing or has no roles. If both give nothing, roles stays null and the role filter is
     * hidden.
     */
    protected void loadAppRoles() {
        AppSettings appSettings = appSettingsService.getAppSettingsFromCache(organizationManager.getCurrentOrgId());

        List<AppRole> roles = null;
        if (appSettings != null) {
            roles = appSettings.getAuthOptions().getAllRoles();
        }

        if (roles == null || roles.size() == 0) {
            // App settings have not been loaded let's get them instead!
            appSettings = appSettingsService.getAppSettingsFromNetwork(organizationManager.getCurrentOrgId());
            if (appSettings != null) {
                roles = appSettings.getAuthOptions().getAllRoles();
            }
        }
        setupRoleSelectorDialog(roles);
    }

    protected void setupRoleSelectorDialog(List<AppRole> roles) {
        // The view may already be unbound when this runs, so it returns early.
        if (roleSelectorButton == null) {
            return;
        }

        if (roles == null || roles.size() == 0) {
            roleFilterContainer.setVisibility(View.GONE);
        }
        else {
            // Integer.MAX_VALUE marks the "everyone" entry, which clears the role filter
            AppRole allRole = new AppRole(Integer.MAX_VALUE, getString(R.string.everyone));
            // Putting "everyone" at index 0 of the same list lets the dialog's which index read
            // directly from roles.
            roles.add(0, allRole);

            roleFilterContainer.setVisibility(View.VISIBLE);

            roleSelectorDialog = new MaterialDialog.Builder(mainActivity)
                    .title(R.string.filter_by_role)
                    .items(roles)
                    .itemsCallback((dialog, viewHolder, which, text) -> {
                        AppRole source = roles.get(which);
                        // Long role names are shortened to 30 characters so the button keeps its
                        // size.
                        roleSelectorButton.setText(StringUtils.dotdotdot(source.getName(), 30));
                        if(source.getId() == Integer.MAX_VALUE)
                            participantAdapter.getFilter().setRoleFilter(null);
                        else
                            participantAdapter.getFilter().setRoleFilter(source.getName());
                        // Re-running the filter with the current query makes a role change combine
                        // with the search text and any target-list filter.
                        participantAdapter.getFilter().filter(participantFilter.getQuery());
                    })
                    .build();
        }
    }

    /**
     * Fetches target lists asynchronously. Both an empty reply and an error hide the list filter.
     * On success, lists are sorted by name, lists without users are dropped, and "everyone" is put
     * first. For example, B(2 users), A(0), C(1) becomes Everyone, B, C.
     */
    private void loadTargetLists() {
        apiClient.instance().getTargetLists(organizationManager.getCurrentOrgId()).enqueue(new SimpleCallback<List<TargetList>>() {
            @Override
            public void success(Response<List<TargetList>> response) {
                // The reply can arrive after the view is gone, so it returns without touching
                // views.
                if (targetListSelectorButton == null)
                    return;

                List<TargetList> lists = response.body();
                if (lists == null || lists.size() == 0) {
                    targetListFilterContainer.setVisibility(View.GONE);
                }
                else {
                    // String.compareTo orders by character code, so "Zeta" sorts before "alpha".
                    Collections.sort(lists, (targetList, t1) -> targetList.getName().compareTo(t1.getName()));
                    List<TargetList> finalList = StreamSupport.stream(lists).filter((s) -> s.getUserIds() != null && s.getUserIds().size() > 0).collect(Collectors.toList());
                    // Integer.MAX_VALUE marks the "everyone" entry, which clears the user id filter
                    TargetList allList = new TargetList();
                    allList.setId(Integer.MAX_VALUE);
                    allList.setName(getString(R.string.everyone));
                    finalList.add(0, allList);
                    targetListSelectorDialog = new MaterialDialog.Builder(mainActivity)
                            .title(R.string.filter_by_list)
                            .items(finalList)
                            .itemsCallback((dialog, viewHolder, which, text) -> {
                                // Indexes finalList, not lists, because the dialog shows the
                                // filtered list with "everyone" at index 0.
                                TargetList source = finalList.get(which);
                                targetListSelectorButton.setText(StringUtils.dotdotdot(source.getName(), 30));
                                if(source.getId() == Integer.MAX_VALUE)
                                    participantAdapter.getFilter().setUserIdFilter(null);
                                else
                                    participantAdapter.getFilter().setUserIdFilter(source.getUserIds());
                                // Reapplies the current search text so the new user-id filter
                                // takes effect at once.
                                participantAdapter.getFilter().filter(participantFilter.getQuery());
                            })
                            .build();
                }
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {
                // Same unbound-view guard as the success path.
                if (targetListFilterContainer == null)
                    return;

                targetListFilterContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Setting the flag around setChecked makes the listener return early, so the checkbox reflects
     * the selection without changing it.
     */
    protected void setSelectAllChecked(boolean checked) {
        disableSelectAllCheckedChangeListener = true;
        selectAllCheckbox.setChecked(checked);
        disableSelectAllCheckedChangeListener = false;
    }

    /**
     * Themes and expands the search view, then filters the adapter on every text change.
     * Submitting is consumed and does nothing more, since filtering already happened while typing.
     */
    private void setupFilter() {
        appThemeService.setThemeForSearchView(participantFilter);
        appThemeService.setSearchViewColor(participantFilter, appThemeService.getCurrentAppTheme().getNavbarTextColor());

        participantFilter.setVisibility(View.VISIBLE);
        participantFilter.setActivated(true);
        participantFilter.onActionViewExpanded();
        participantFilter.setQueryHint(getString(R.string.search));
        participantFilter.setFocusable(true);
        participantFilter.setIconified(false);

        participantFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                participantAdapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        });
        // Moves focus from the search field to the list, so the expanded search view does not hold
        // focus.
        clearSearchFocus();
    }

    protected void clearSearchFocus(){
        // Both views must be bound, because this can be reached from showParticipants after the
        // view is gone.
        if(participantFilter != null && participantListView != null){
            participantFilter.clearFocus();
            participantListView.requestFocus();
        }

    }

    /**
     * Asks the conversation service for the available participants and shows them, replacing the
     * cached list shown earlier.
     */
    protected void refreshParticipants() {
        List<ConversationParticipantModel> participants = conversationService.getAvailableParticipants(true);
        showParticipants(participants);
    }

    protected void showParticipants(List<ConversationParticipantModel> participants) {
        // The container doubles as a bound-view check. If it is null, nothing is shown.
        if (container == null) {
            return;
        }

        // A null or empty list keeps the loading view up and hides the list and create button, so
        // nothing can be created from an empty list.
        if (participants != null && participants.size() != 0) {
            participantAdapter.loadParticipants(participants);
            // A new list arrives unfiltered. When a role filter is active, the current query is
            // re-run so the role filter applies again.
            if(!StringUtils.isNullOrEmpty(participantAdapter.getFilter().getRoleFilter())){
                participantAdapter.getFilter().filter(participantFilter.getQuery());
            }
            loading.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            createButton.setVisibility(View.VISIBLE);

            // Runs after each non-empty load, which reapplies the search view setup and its
            // listener.
            setupFilter();
        }
        else {
            container.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means the @Subscribe handlers below run
        // only while the fragment is resumed.
        Bus.register(this);
        mainActivity.displayBackButtonOnToolbar();
        mainActivity.disableMenu();
    }

    @Override
    public void onPause() {
        super.onPause();

        Bus.unregister(this);
    }

    /**
     * Users without manager or group rights are kept to one participant: selecting someone
     * deselects all others. The select-all box then unchecks on any deselection. Otherwise it
     * checks only when every filtered participant is selected; for example, selecting the third of
     * three filtered users checks it.
     */
    @Subscribe
    public void onParticipantSelectionChanged(ConversationParticipantSelectionChanged evt) {
        ConversationPermissions permissions = conversationSettingsService.getUserConversationPermissions();
        if(evt.getParticipant().isSelected() && !permissions.isManager() && !permissions.canCreateGroupConversations())
            participantAdapter.deselectAllExcept(evt.getParticipant().getUserId());
        if (!evt.getParticipant().isSelected()) {
            setSelectAllChecked(false);
        }
        else {
            setSelectAllChecked(participantAdapter.isEveryFilteredParticipantSelected());
        }
    }

    /**
     * A new filter result changes which items count, so select-all is recomputed against the
     * filtered set.
     */
    @Subscribe
    public void onParticipantFilteringCompleted(ParticipantFilteringCompletedEvent evt) {
        setSelectAllChecked(participantAdapter.isEveryFilteredParticipantSelected());
    }
}
