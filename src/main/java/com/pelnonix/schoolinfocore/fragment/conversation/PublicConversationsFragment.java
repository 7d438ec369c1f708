/*
 * Shows the public conversations as a list with sticky headers and lets the user join one, ask to
 * join it, or open it, depending on each item's join status. Setup after view injection fills the
 * adapter from the cached groups first, then replaces them if the service reports newer content.
 * When the adapter reports it is ready, a search filter appears for lists of more than ten
 * conversations. Event-bus registration lasts only from resume to pause, so join-request events
 * update item statuses only while the fragment is in front. The three status dialogs are each kept
 * in a field so that they can be replaced or dismissed later.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.PublicConversationAdapter;
import com.pelnonix.schoolinfocore.event.conversation.ConversationJoinRequestSentEvent;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestStatus;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationGroup;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.JoinToConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.local.ContentOnlineResult;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService;
import com.pelnonix.schoolinfocore.service.ConversationService;
import com.pelnonix.schoolinfocore.service.LoadingDialogService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.TimeAgo;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.ConversationJoinRequestDialogContentView;
import com.pelnonix.schoolinfocore.view.ConversationJoinRequestDialogContentView_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class PublicConversationsFragment extends ConversationFragmentBase {

    //<editor-fold desc="fields">

    @ViewById(R.id.conversations_list_view)
    protected RecyclerView conversationsListView;
    @ViewById(R.id.conversations_empty)
    protected TextView emptyView;

    @ViewById(R.id.conversations_filter)
    protected SearchView filter;

    @Bean
    protected ConversationService conversationService;

    @Bean
    protected PublicConversationAdapter conversationAdapter;

    @Bean()
    protected AppThemeService appThemeService;

    @Bean
    protected Toaster toaster;

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected LoadingDialogService loadingDialogService;

    @Bean
    protected ConfirmDialogService confirmDialogService;

    /**
     * Each dialog field holds the last dialog of its kind, so a new one can dismiss the old one
     * first and onDestroy can close whatever is still showing.
     */
    private MaterialDialog rejectedDialog;
    private MaterialDialog requestInfoDialog;
    private MaterialDialog joinRequestDialog;
    /**
     * Stays false until enableFilter finishes once; only that first call takes focus off the
     * search box.
     */
    private boolean filterInitialized;
    /**
     * Last text typed into the filter, kept so that enableFilter can put the query back and
     * re-apply it when it runs again.
     */
    private String currentFilterText;

    //</editor-fold>

    @AfterViews
    protected void afterViewsPublicConversationsFragment() {
        // The sticky layout manager takes the adapter so that it can pin group headers while the
        // list scrolls.
        StickyLayoutManager stickyLayoutManager = new StickyLayoutManager(mainActivity, conversationAdapter);

        conversationAdapter.initAdapter(conversationsListView, stickyLayoutManager, emptyView, this::onAdapterReady);
        conversationAdapter.setClickListener(this::onConversationClick);

        // Cached groups are shown at once so the list is not empty while refreshConversations
        // checks for newer content.
        conversationAdapter.refreshGroups(conversationService.getPublicConversationsCache());
        refreshConversations();
    }

    private void onConversationClick(PublicConversationModel model) {
        // The switch has no default, so a status outside these four cases does nothing on a tap.
        // NotRequested is split further: conversations that need approval get the request form,
        // and the rest get a plain join confirmation.
        switch (model.getJoinRequestStatus()) {
            case NotRequested:
                if (model.joinNeedsApproval()) {
                    showRequestJoinDialog(model);
                } else {
                    showJoinDialog(model);
                }
                break;
            case Pending:
                showRequestInfoDialog(model);
                break;
            case Approved:
                loadConversation(model);
                break;
            case Rejected:
                showRejectedRequestDialog(model);
                break;
        }
    }

    /**
     * The full conversation is looked up by the public item's id; if the service has no such
     * conversation, a generic error toast is shown instead of opening the chat.
     */
    protected void loadConversation(PublicConversationModel model) {
        ConversationModel conversation = conversationService.getConversation(model.getId());

        if (conversation != null) {
            openConversation(conversation);
        } else {
            toaster.showToast(R.string.something_went_wrong_try_again);
        }
    }

    protected void openConversation(ConversationModel conversation) {
        ChatFragment chatFragment = ChatFragment_.builder().build();
        chatFragment.setOpenedFrom(ChatOpenedFrom.ConversationsList);
        chatFragment.setConversation(conversation);

        mainActivity.openFragment(chatFragment, true);
    }

    private void showJoinDialog(final PublicConversationModel model) {
        String joinString = mainActivity.getString(R.string.join_conversation) + " " + model.getTitle() + "?";
        // The callback runs only when the user confirms. The progress indicator and the loading
        // dialog stay up until the request answers.
        confirmDialogService.showConfirmDialog(mainActivity, joinString, this.getString(R.string.join), () -> {
            mainActivity.showProgress();
            loadingDialogService.showDialog(mainActivity, "Joining to conversation");
            apiClient.instance().joinToConversation(new JoinToConversationCommand(model.getId()))
                    .enqueue(new SimpleCallback<Void>() {
                        @Override
                        public void success(Response<Void> response) {
                            // Both indicators are hidden before the paused check, so they do not
                            // stay on screen if the answer arrives after the fragment is paused.
                            // Opening the chat or showing a toast is skipped in that case.
                            loadingDialogService.hideDialog();
                            mainActivity.hideProgress();
                            if (paused) {
                                return;
                            }

                            loadConversation(model);
                        }

                        @Override
                        public void error(Response<?> response, String errorMessage, Throwable throwable) {
                            // Same order as the success path: indicators are cleared first, and
                            // only a fragment that is not paused shows the error toast.
                            mainActivity.hideProgress();
                            loadingDialogService.hideDialog();
                            if (paused) {
                                return;
                            }
                            toaster.showToast(R.string.something_went_wrong_try_again);
                        }
                    });
        });
    }

    private void showRejectedRequestDialog(PublicConversationModel model) {
        if (rejectedDialog != null)
            rejectedDialog.dismiss();

        AppTheme appTheme = appThemeService.getCurrentAppTheme();
        // Both the icon tint and the OK button use the darker of the navbar color and the navbar
        // text color. The same choice is made in the other two status dialogs.
        int approvalColor = DisplayUtils.chooseTheDarkerColor(appTheme.getNavbarColor(), appTheme.getNavbarTextColor());

        Drawable approvalDialogIcon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_error_white_48);
        ImageUtils.setColorFilter(approvalDialogIcon, approvalColor);

        rejectedDialog = new MaterialDialog.Builder(mainActivity)
                .icon(approvalDialogIcon)
                .title(R.string.join_request_rejected)
                .content(String.format(getString(R.string.please_contact_for_assistance), model.getOwnerName()))
                .cancelable(true)
                .positiveText(R.string.Ok)
                .onPositive((dialog, which) -> dialog.dismiss())
                .positiveColor(approvalColor)
                .build();

        rejectedDialog.show();
    }

    private void showRequestInfoDialog(PublicConversationModel model) {
        if (requestInfoDialog != null)
            requestInfoDialog.dismiss();

        AppTheme appTheme = appThemeService.getCurrentAppTheme();
        int approvalColor = DisplayUtils.chooseTheDarkerColor(appTheme.getNavbarColor(), appTheme.getNavbarTextColor());

        Drawable approvalDialogIcon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_watch_later_white_48);
        ImageUtils.setColorFilter(approvalDialogIcon, approvalColor);

        requestInfoDialog = new MaterialDialog.Builder(mainActivity)
                .icon(approvalDialogIcon)
                .title(R.string.pending_request)
                .content(String.format(getString(R.string.your_request_has_been_submitted), TimeAgo.getString(model.getLocalJoinRequestedAt()), model.getOwnerName()))
                .cancelable(true)
                .positiveText(R.string.Ok)
                .onPositive((dialog, which) -> dialog.dismiss())
                .positiveColor(approvalColor)
                .build();

        requestInfoDialog.show();
    }

    private void showRequestJoinDialog(PublicConversationModel conversationModel) {
        if (joinRequestDialog != null)
            joinRequestDialog.dismiss();

        AppTheme appTheme = appThemeService.getCurrentAppTheme();
        int approvalColor = DisplayUtils.chooseTheDarkerColor(appTheme.getNavbarColor(), appTheme.getNavbarTextColor());

        Drawable approvalDialogIcon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_add_circle_white_48);
        ImageUtils.setColorFilter(approvalDialogIcon, approvalColor);
        // The request form is a custom content view, not a plain message, and it has no buttons on
        // the builder.
        ConversationJoinRequestDialogContentView customView = ConversationJoinRequestDialogContentView_.build(mainActivity);

        joinRequestDialog = new MaterialDialog.Builder(mainActivity)
                .title(R.string.join_conversation)
                .icon(approvalDialogIcon)
                .customView(customView, true)
                .cancelable(false)
                .build();

        // The conversation and the dialog are passed to the view only after build(), because the
        // dialog object does not exist before that.
        customView.setConversation(conversationModel);
        customView.setDialog(joinRequestDialog);

        joinRequestDialog.show();
    }

    protected void onAdapterReady() {
        // Any of these may be null if the callback arrives when the views or beans are not set,
        // and then the call is ignored.
        if (conversationAdapter == null || emptyView == null || filter == null)
            return;

        // The filter appears only for more than ten conversations: with 11 it is enabled, with 10
        // or fewer it is hidden.
        if (conversationAdapter.getConversationCount() > 10) {
            enableFilter();
        } else {
            filter.setVisibility(View.GONE);
        }

    }

    protected void enableFilter() {
        if (filter == null)
            return;

        appThemeService.setThemeForSearchView(filter);
        AppTheme appTheme = appThemeService.getCurrentAppTheme();
        appThemeService.setSearchViewColor(filter, appTheme.getNavbarColor());
        filter.setBackgroundColor(appTheme.getNavbarTextColor());

        // These calls expand the search view and make it interactive, and the last one makes it
        // visible, since onAdapterReady may have hidden it earlier.
        filter.setActivated(true);
        filter.onActionViewExpanded();
        filter.setQueryHint(getString(R.string.search));
        filter.setFocusable(true);
        filter.setIconified(false);
        filter.setVisibility(View.VISIBLE);

        // A query typed before this call is put back without submitting it, and the adapter is
        // filtered with it again so the list matches the text.
        if (!StringUtils.isNullOrEmpty(currentFilterText)) {
            filter.setQuery(currentFilterText, false);
            conversationAdapter.getFilter().filter(currentFilterText);
        }
        // Gaining focus opens the keyboard; losing focus moves focus to the list and closes the
        // keyboard.
        filter.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (filter == null)
                return;
            if (hasFocus) {
                Utils.showKeyboard(mainActivity, v);
            } else {
                clearSearchFocus();
                Utils.hideKeyboard(mainActivity);
            }
        });

        filter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit does not filter again, because onQueryTextChange has already filtered on
                // each keystroke. It only drops focus so the keyboard goes away.
                clearSearchFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The text is stored before filtering so a later enableFilter can restore it.
                currentFilterText = newText;
                conversationAdapter.getFilter().filter(newText);
                return true;
            }
        });

        // Expanding the view above can give it focus, and the focus listener would then open the
        // keyboard. On the first call focus is moved to the list instead.
        if (!filterInitialized) {
            clearSearchFocus();
        }
        filterInitialized = true;
    }

    /**
     * Focus is moved to the list, not just cleared, so the search box does not take it back at
     * once.
     */
    protected void clearSearchFocus() {
        if (filter == null || conversationsListView == null)
            return;

        filter.clearFocus();
        conversationsListView.requestFocus();
    }

    protected void refreshConversations() {
        // The adapter is reloaded only when the service reports new content, so unchanged data
        // does not reset the list built from the cache.
        ContentOnlineResult<PublicConversationGroup> content = conversationService.getPublicConversations();
        if (content.hasNewContent()) {
            conversationAdapter.refreshGroups(content.getItems());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause, so bus events reach this fragment
        // only while it is resumed.
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any dialog still open is dismissed so none of them outlives the fragment.
        if (joinRequestDialog != null)
            joinRequestDialog.dismiss();

        if (requestInfoDialog != null)
            requestInfoDialog.dismiss();

        if (rejectedDialog != null)
            rejectedDialog.dismiss();

    }

    /**
     * Delivered on the main thread because it changes adapter state. After a request is sent, the
     * item is marked Pending, so the next tap on it shows the pending-request dialog instead of
     * the request form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationJoinRequestSent(ConversationJoinRequestSentEvent event) {
        conversationAdapter.updateConversationRequestStatus(event.getConversationId(), ConversationJoinRequestStatus.Pending);
    }

}
