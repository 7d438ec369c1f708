/*
 * Shows the current organization's conversation list. The list is filled from the conversation
 * service's cache and paged loads, and socket subscriptions keep it live. Each resume starts the
 * socket, reloads the first page and checks the conversations time frame; that check switches the
 * screen between open and closed states and schedules a timer to flip it at the next boundary.
 * Search swaps the list for server results and turns off paging and pull-to-refresh until the
 * query is emptied. Opening a chat, from a tap or a notification id, first drops socket handlers
 * and timers, and event bus events trigger refreshes, read markers and resubscription.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ConversationAdapter;
import com.pelnonix.schoolinfocore.event.SocketServiceStateChangedEvent;
import com.pelnonix.schoolinfocore.event.TouchOutsideOfEditTextEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationCreatedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationEditedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageMarkedAsReadEvent;
import com.pelnonix.schoolinfocore.event.conversation.SiteConversationSettingsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.v2.TimeFrameResult;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.model.local.ContentOnlineResult;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ContentTrackerService;
import com.pelnonix.schoolinfocore.service.ConversationService;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.socket.SocketEventHandler;
import com.pelnonix.schoolinfocore.socket.SocketService;
import com.pelnonix.schoolinfocore.socket.event.ConversationClosed;
import com.pelnonix.schoolinfocore.socket.event.ConversationCreated;
import com.pelnonix.schoolinfocore.socket.event.ConversationDeleted;
import com.pelnonix.schoolinfocore.socket.event.ConversationRenamed;
import com.pelnonix.schoolinfocore.socket.event.ConversationReopened;
import com.pelnonix.schoolinfocore.socket.event.MessageCreatedInConversation;
import com.pelnonix.schoolinfocore.socket.event.ParticipantsRemovedFromConversation;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.NeedToLoginView;
import com.pelnonix.schoolinfocore.view.NetworkStatusIndicator;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class ConversationsFragment extends ConversationFragmentBase {

    protected RecyclerView conversationsListView;

    protected SiaShadowLayout emptyView;

    protected LinearLayout listContainer;

    protected TextView emptyViewText;

    protected SwipeRefreshLayout refreshLayout;

    protected FloatingActionButton addConversationButton;

    protected NetworkStatusIndicator networkIndicator;

    protected NeedToLoginView loginView;

    protected SearchView search;

    protected SiaShadowLayout searchContainer;

    protected ContentTrackerService contentTrackerService;

    protected ConversationSettingsService conversationSettingsService;

    protected PreferencesManager preferencesManager;

    protected UserProfileService userProfileService;

    protected Toaster toaster;

    protected ApiClient apiClient;

    protected ConversationAdapter conversationAdapter;

    protected ConversationService conversationService;

    protected SocketService socketService;

    protected OrganizationManager organizationManager;

    protected AppThemeService appThemeService;

    protected NetworkCheckerService networkCheckerService;

    /**
     * Page number the next load-more asks for. It starts at 2 because refreshConversations fetches
     * the first page by passing null, and -1 means end of feed. For example, after a refresh it is
     * 2, a page with new content moves it to 3, and an empty page sets -1 so loadNextPage stops.
     */
    private int nextPageIndex = 2;
    /**
     * True while search results are shown. It blocks refreshConversations, makes initAdapter skip
     * the cache, and keeps the search bar visible whatever the item count.
     */
    private boolean searchMode;

    /**
     * Starts inactive with no times, so until afterInjectConversationsFragment replaces it,
     * startSocket will not connect and the blocked users screen is told conversations are
     * inactive.
     */
    private TimeFrameResult conversationsAvailabilityResult = new TimeFrameResult(false, null, null);

    /**
     * Set from outside before the views exist. When non-null, init opens this conversation instead
     * of building the list, and startSocket refuses to start; it is cleared in onPause and when
     * the lookup fails.
     */
    private UUID conversationIdToOpen = null;
    private Integer specialNotificationId = null;
    public void setConversationIdToOpen(UUID conversationIdToOpen) {
        this.conversationIdToOpen = conversationIdToOpen;
    }
    public void setSpecialNotificationId(Integer specialNotificationId) { this.specialNotificationId = specialNotificationId; }

    /**
     * A false network check ends the click here. The chat creation screen gets the socket
     * service's online users list as it is at this moment.
     */
    protected void onAddConversationClick() {
        if (!networkCheckerService.checkNetworkAndShowToast()) return;
        CreateConversationTabsFragment fragment = CreateConversationTabsFragment_.builder().build();
        fragment.setOnlineUsers(SocketService.getOnlineUsers());
        mainActivity.openFragment(fragment, true);
    }

    protected void onBlockedUsersClick() {
        BlockedUsersFragment fragment = BlockedUsersFragment_.builder().build();
        fragment.setConversationsActive(conversationsAvailabilityResult.isActive());
        mainActivity.openFragment(fragment, true);
    }
    /**
     * Socket handlers and availability timers are torn down before leaving, so the list stops
     * reacting while the chat is on top; onResume starts the socket again when the user comes
     * back.
     */
    protected void openConversation(final ConversationModel conversation, final Integer messageId){
        unsubscribeFromSocketEvents();
        cancelTimers();
        ChatFragment fragment = ChatFragment_.builder().build();
        fragment.setOpenedFrom(ChatOpenedFrom.ConversationsList);
        fragment.setConversation(conversation);
        fragment.setSpecialNotificationId(messageId);
        mainActivity.openFragment(fragment, true);
    }

    protected void afterInjectConversationsFragment() {
        conversationsAvailabilityResult = conversationSettingsService.getConversationsTimeFrameResult();
    }

    protected void afterViewsConversationsFragment() {
        init();
    }

    protected void init() {

        // A null login view means the views are not bound yet, so there is nothing to set up.
        if (loginView == null) {
            return;
        }
        // Without auth data, only the login view stays visible and the network indicator is
        // disabled with an empty message.
        if (!preferencesManager.hasAuthData()) {
            refreshLayout.setVisibility(View.GONE);
            addConversationButton.setVisibility(View.GONE);
            networkIndicator.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);

            networkIndicator.disable("");
            networkIndicator.setVisibility(View.GONE);
            return;
        }

        // The notification path skips theming and adapter setup. The message id is cleared after
        // use, so a later init will not hand it to a chat again.
        if (conversationIdToOpen != null) {
            openConversationFromNotification(conversationIdToOpen, specialNotificationId);
            specialNotificationId = null;
            return;
        }

        appThemeService.setTheme(emptyView);
        appThemeService.setThemeForFloatingButton(addConversationButton);
        appThemeService.setTheme(searchContainer);
        appThemeService.setThemeForSearchView(search);

        initAdapter();
        setupRefreshLayout();
        mainActivity.hideProgress();

        // searchMode survives in the field when the views are rebuilt, so search mode is applied
        // again to the new views.
        if (searchMode) {
            enterSearchMode();
        }
    }

    /**
     * In normal mode the adapter is filled from the cached list. In search mode the adapter keeps
     * the results it already holds and onRefreshDone runs directly, which also sets up the search
     * bar.
     */
    private void initAdapter() {
        conversationAdapter.setOnlineUsers(SocketService.getOnlineUsers());
        conversationAdapter.initAdapter(conversationsListView, emptyView, this::onRefreshDone);
        conversationAdapter.setClickListener(model -> openConversation(model, null));
        if (!searchMode) {
            // Load items
            List<ConversationModel> conversationsCache = conversationService.getConversationsCache();
            conversationAdapter.refreshItems(conversationsCache);
        } else {
            onRefreshDone();
        }
    }

    private void setupSearch() {
        if (searchContainer == null || search == null) return;

        // The search bar is hidden for short lists unless a search is active, so the user can
        // always clear a search. For example, 9 items outside search hides it and 10 shows it.
        if (conversationAdapter.getItemCount() < 10 && !searchMode) {
            searchContainer.setVisibility(View.GONE);
            return;
        } else {
            searchContainer.setVisibility(View.VISIBLE);
        }

        search.setActivated(true);
        search.onActionViewExpanded();
        search.setQueryHint(getString(R.string.search));
        search.setFocusable(true);
        search.setIconified(false);

        // Gaining focus opens the keyboard. Losing it moves focus to the container and closes the
        // keyboard.
        search.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (search == null) {
                return;
            }
            if (hasFocus) {
                Utils.showKeyboard(mainActivity, v);
            } else {
                clearSearchFocus();
                Utils.hideKeyboard(mainActivity);
            }
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchConversations(query);
                clearSearchFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Emptying the query is the only way out of search mode here, and it reloads the
                // cached list through exitSearchMode.
                if (newText.length() == 0) {
                    exitSearchMode();
                }
                return true;
            }
        });

        // Expanding the view above can give it focus, so focus is cleared last to keep the
        // keyboard closed until the user taps the field.
        clearSearchFocus();
    }

    private void searchConversations(String query) {
        // Queries under 3 characters are refused with a toast: "ab" is rejected and "abc" is
        // searched.
        if (query == null || query.length() < 3) {
            toaster.showToast(R.string.type_at_least_3_chars);
            return;
        }

        // Search mode starts before the request, so paging and pull-to-refresh are already off
        // while waiting. A null body leaves the current list as it is, and errors are ignored.
        enterSearchMode();
        apiClient.instance().searchConversations(organizationManager.getCurrentOrgId(), query).enqueue(new SimpleCallback<List<ConversationModel>>() {
            @Override
            public void success(Response<List<ConversationModel>> response) {
                List<ConversationModel> list = response.body();
                if (list == null) return;

                conversationAdapter.refreshItems(list);
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable throwable) {
            }
        });
    }

    /**
     * Changes the empty-view text so an empty result reads as "no result" rather than "no
     * conversations".
     */
    private void enterSearchMode() {
        searchMode = true;
        conversationAdapter.disableLoadMore();
        refreshLayout.setEnabled(false);
        emptyViewText.setText(R.string.no_result);
    }

    private void exitSearchMode() {
        // searchMode is set false before setQuery(""). That call fires onQueryTextChange with
        // empty text, which calls back into this method, and the guard then returns at once
        // instead of recursing.
        if (!searchMode) return;

        searchMode = false;
        search.setQuery("", false);
        refreshLayout.setEnabled(true);
        emptyViewText.setText(R.string.there_are_no_conversations_yet);
        initAdapter();
    }

    /**
     * Moving focus to the container takes it off the SearchView, which fires the focus listener
     * and hides the keyboard.
     */
    protected void clearSearchFocus() {
        if (search == null || searchContainer == null) return;

        search.clearFocus();
        searchContainer.requestFocus();
    }

    /**
     * The lookup runs synchronously between showing and hiding progress. If it fails, the id is
     * cleared and normal view setup runs again, so the plain list appears instead of a blank
     * screen.
     */
    protected void openConversationFromNotification(UUID conversationId, final Integer specialNoti) {
        mainActivity.showProgress();
        ConversationModel conversation = conversationService.getConversation(organizationManager.getCurrentOrgId(), conversationId);
        mainActivity.hideProgress();
        if (conversation != null) {
            openConversation(conversation, specialNoti);
        } else {
            toaster.showToast(R.string.unable_to_open_conversation);
            conversationIdToOpen = null;
            afterViewsConversationsFragment();
        }
    }

    private void startSocket(List<ConversationModel> conversations) {
        // A user id of Integer.MIN_VALUE is treated as no profile. No socket is started while
        // conversations are inactive or while a notification conversation is still waiting to
        // open.
        if (userProfileService.getUserId() == Integer.MIN_VALUE || !conversationsAvailabilityResult.isActive()) {
            return;
        }

        if (conversationIdToOpen != null) {
            return;
        }

        socketService.start();
        setupSocketEvents(conversations);
    }

    /**
     * Subscribes one channel per conversation id plus the user's own name channel, then registers
     * one handler per socket event type. Each handler forwards its event to the adapter.
     */
    private void setupSocketEvents(List<ConversationModel> conversations) {
        if (userProfileService.getUserId() == Integer.MIN_VALUE) {
            return;
        }
        if (conversations != null) {
            for (ConversationModel conversation : conversations) {
                socketService.subscribe(conversation.getId());
            }
        }

        socketService.subscribe(userProfileService.getUserName());

        socketService.on(new SocketEventHandler<MessageCreatedInConversation>() {
            @Override
            public void onSocketEvent(MessageCreatedInConversation socketEvent) {
                conversationAdapter.onMessageCreated(socketEvent);
            }
        });

        socketService.on(new SocketEventHandler<ConversationDeleted>() {
            @Override
            public void onSocketEvent(ConversationDeleted socketEvent) {
                conversationAdapter.onConversationDeleted(socketEvent);
            }
        });

        socketService.on(new SocketEventHandler<ConversationRenamed>() {
            @Override
            public void onSocketEvent(ConversationRenamed socketEvent) {
                conversationAdapter.onConversationRenamed(socketEvent);
            }
        });

        socketService.on(new SocketEventHandler<ConversationClosed>() {
            @Override
            public void onSocketEvent(ConversationClosed socketEvent) {
                conversationAdapter.onConversationClosed(socketEvent);
            }
        });

        socketService.on(new SocketEventHandler<ConversationReopened>() {
            @Override
            public void onSocketEvent(ConversationReopened socketEvent) {
                conversationAdapter.onConversationReopened(socketEvent);
            }
        });

        socketService.on(new SocketEventHandler<ConversationCreated>() {
            @Override
            public void onSocketEvent(ConversationCreated socketEvent) {
                conversationAdapter.onConversationCreated(socketEvent.getModel());
            }
        });

        socketService.on(new SocketEventHandler<ParticipantsRemovedFromConversation>() {
            @Override
            public void onSocketEvent(ParticipantsRemovedFromConversation socketEvent) {
                // If the current user is among the removed participants, the conversation is
                // dropped from the list as if deleted; removals of other users are ignored.
                if (socketEvent.getUserIds() != null && socketEvent.getUserIds().contains(userProfileService.getUserId())) {
                    ConversationDeleted conversationDeletedEvent = new ConversationDeleted(socketEvent.getConversationId());
                    conversationAdapter.onConversationDeleted(conversationDeletedEvent);
                }
            }
        });
    }

    /**
     * Can be reached from a Timer thread through onConversationsFeatureClosed as well as from the
     * main thread, and synchronized runs those calls one at a time. It undoes everything
     * setupSocketEvents registers: all channel subscriptions and the handlers of all seven event
     * types.
     */
    private synchronized void unsubscribeFromSocketEvents() {
        socketService.unsubscribeFromAll();

        socketService.off(MessageCreatedInConversation.class);
        socketService.off(ConversationCreated.class);
        socketService.off(ConversationDeleted.class);
        socketService.off(ConversationRenamed.class);
        socketService.off(ConversationClosed.class);
        socketService.off(ConversationReopened.class);
        socketService.off(ParticipantsRemovedFromConversation.class);
    }

    protected void loadNextPage() {
        if (nextPageIndex == -1) {
            // end of feed
            return;
        }

        // Fetches the page synchronously, using the page number that nextPageIndex holds.
        ContentOnlineResult<ConversationModel> result = conversationService.getConversations(nextPageIndex);

        if (result.hasNewContent()) {
            // setup socket for additional conversations
            startSocket(result.getItems());
            this.conversationAdapter.loadMoreCompleted(result.getItems());

            nextPageIndex++;
        } else {
            if (conversationAdapter != null) {
                // we're at the end of the feed
                this.conversationAdapter.disableLoadMore();
            }
            nextPageIndex = -1;
        }
    }

    private void setupRefreshLayout() {
        // Setup refresh listener which triggers new data loading
        refreshLayout.setEnabled(true);
        // Without network the spinner is stopped at once instead of waiting for a load that never
        // runs.
        refreshLayout.setOnRefreshListener(() -> {
            if (networkCheckerService.hasNetwork()) {
                refreshConversations();
            } else {
                refreshLayout.setRefreshing(false);
            }
        });

        // Configure the refreshing colors
        appThemeService.setRefreshLayoutTheme(refreshLayout);
    }

    protected void refreshConversations() {
        // paused comes from the base class. Refreshing is skipped while paused, and also while
        // searching so search results are not overwritten.
        if (paused || searchMode) return;

        // Passing null requests the first page. Paging is then reset to page 2 and load-more is
        // enabled again, because an earlier empty page or a search may have turned it off.
        ContentOnlineResult<ConversationModel> result = conversationService.getConversations(null);
        startSocket(result.getItems());

        this.nextPageIndex = 2;
        this.conversationAdapter.enableLoadMore(ignored -> loadNextPage());
        this.conversationAdapter.refreshItems(result.getItems());
    }

    /**
     * Passed to the adapter in initAdapter as its refresh-done callback. The scroll to the top is
     * posted with a 100 ms delay so it runs after the new items are laid out, and errors from it
     * are swallowed. Search bar visibility is then worked out again from the new item count.
     */
    protected void onRefreshDone() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (conversationsListView != null) {
            conversationsListView.postDelayed(() -> {
                if (conversationsListView != null) {
                    try {
                        conversationsListView.scrollToPosition(0);
                    } catch (Exception e) {
                        //Ignore...
                    }
                }
            }, 100);
        }

        setupSearch();
    }

    private void checkConversationsAvailability() {
        conversationsAvailabilityResult = conversationSettingsService.getConversationsTimeFrameResult();
        processConversationTimeFrameResult(conversationsAvailabilityResult);
    }

    private void processConversationTimeFrameResult(TimeFrameResult conversationsAvailabilityResult) {
        // A null result is ignored. Active results lead to the open state with the closing
        // countdown; inactive ones lead to the closed state with the opening countdown.
        if (conversationsAvailabilityResult == null) return;

        if (conversationsAvailabilityResult.isActive()) {
            onConversationsFeatureAvailable(conversationsAvailabilityResult.getSecondsUntilClosing());
        } else {
            onConversationsFeatureClosed(conversationsAvailabilityResult.getSecondsUntilAvailable());
        }
    }

    /**
     * Closed state: a banner message, no add button, 22 dp of top padding on the list for the
     * banner, and no sockets or timers. With known seconds, openTimer reopens the feature later;
     * for example, 90 seconds is scheduled as 90000 ms.
     */
    protected void onConversationsFeatureClosed(Integer secondsUntilAvailable) {
        if (networkIndicator == null || !preferencesManager.hasAuthData()) {
            return;
        }

        networkIndicator.disable(getString(R.string.conversations_closed_message));
        addConversationButton.setVisibility(View.GONE);
        listContainer.setPadding(0, DisplayUtils.dpToPx(22, mainActivity), 0, 0);

        unsubscribeFromSocketEvents();
        cancelTimers();

        if (secondsUntilAvailable == null) return;
        openTimer = new Timer();
        openTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (paused) return;
                conversationsAvailabilityResult = conversationSettingsService.getConversationsTimeFrameResult();
                onConversationsFeatureAvailable(null);
            }
        }, secondsUntilAvailable * 1000L);
    }

    /**
     * Open state: undoes the closed-state banner, button and padding, and starts the socket from
     * the cached list. Timers are cancelled before any new one is scheduled.
     */
    protected void onConversationsFeatureAvailable(Integer secondsUntilClosing) {
        if (networkIndicator == null || !preferencesManager.hasAuthData()) {
            return;
        }

        networkIndicator.enable();
        addConversationButton.setVisibility(View.VISIBLE);
        listContainer.setPadding(0, 0, 0, 0);

        startSocket(conversationService.getConversationsCache());
        cancelTimers();

        if (secondsUntilClosing == null) return;
        closeTimer = new Timer();
        closeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (paused) return;
                conversationsAvailabilityResult = conversationSettingsService.getConversationsTimeFrameResult();
                onConversationsFeatureClosed(null);
            }
        }, secondsUntilClosing * 1000);
    }

    private Timer openTimer;
    private Timer closeTimer;

    /**
     * Cancelled Timer objects stay in the fields; the next schedule replaces them with new
     * instances.
     */
    private void cancelTimers() {
        if (openTimer != null) {
            openTimer.cancel();
        }
        if (closeTimer != null) {
            closeTimer.cancel();
        }
    }


    /******** Fragment lifecycle *******/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Marks the conversations screen as running on the activity; onDestroy sets it back to
        // false.
        mainActivity.setConversationRunning(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.conversations_menu, menu); // Add menu items here
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment is registered on the bus only while resumed, so events posted while paused
        // are not delivered.
        Bus.register(this);

        if (networkIndicator != null) networkIndicator.onResume();

        mainActivity.setTitle(getString(R.string.conversations));
        mainActivity.displayMenuButtonOnToolbar();
        mainActivity.enableMenu();
        Utils.hideKeyboard(mainActivity);

        // The socket is first started from the cache, then refreshConversations starts it again
        // with fresh items. Availability is checked last, so a closed state can still tear the
        // sockets down.
        startSocket(conversationService.getConversationsCache());

        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.CONVERSATIONS);

        // refresh
        refreshConversations();
        checkConversationsAvailability();
    }

    @Override
    public void onPause() {
        super.onPause();

        Bus.unregister(this);

        if (networkIndicator != null) networkIndicator.onPause();

        // Timers are not cancelled on pause; their callbacks return early while paused. The
        // pending notification id is cleared so a later resume will not open that conversation
        // again.
        unsubscribeFromSocketEvents();

        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.CONVERSATIONS);
        conversationIdToOpen = null;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        mainActivity.setConversationRunning(false);
        // Timers outlive pause but are stopped here, so no callback fires after destruction.
        cancelTimers();
    }



    /******** Event bus ********/

    @Subscribe
    public void onConversationCreated(ConversationCreatedEvent event) {
        // Default thread mode, so it runs on the poster's thread.
        refreshConversations();
    }
    @Subscribe
    public void onConversationEdited(ConversationEditedEvent event) {
        refreshConversations();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketServiceStateChangedEvent(SocketServiceStateChangedEvent event) {
        if(event.isConnected()) {
            // After a reconnect, channels and handlers are registered again from the cached list.
            // The socket itself is not restarted here.
            setupSocketEvents(conversationService.getConversationsCache());
        }
    }

    @Subscribe
    public void onConversationMessageMarkedAsRead(ConversationMessageMarkedAsReadEvent event) {
        conversationAdapter.onConversationMarkedAsRead(event.getConversationId());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSiteConversationSettingsChanged(SiteConversationSettingsChangedEvent event) {
        // Runs on a bus background thread and needs both the settings and the time frame to be
        // present. The computed result is processed directly and is not stored in
        // conversationsAvailabilityResult.
        if (event.getNewSettings() == null || event.getNewSettings().getTimeFrame() == null) return;
        TimeFrameResult result = event.getNewSettings().getTimeFrame().calculateResult();
        processConversationTimeFrameResult(result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchOutsideOfEditText(TouchOutsideOfEditTextEvent event) {
        // Touches inside the search view's visible rectangle keep its focus; touches anywhere else
        // clear the focus and close the keyboard.
        if (search == null) return;
        Rect outRect = new Rect();
        search.getGlobalVisibleRect(outRect);

        if (!outRect.contains(event.getX(), event.getY())) {
            clearSearchFocus();
            Utils.hideKeyboard(mainActivity);
        }
    }

}
