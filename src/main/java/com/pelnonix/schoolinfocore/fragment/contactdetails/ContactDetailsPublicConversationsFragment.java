/*
 * Lists a contact's public conversations in a themed list and reacts to a tap according to that
 * conversation's join-request status. The list is handed in through setConversations and passed to
 * the adapter once the views are bound. A tap either opens one of three dialogs, asks to confirm a
 * direct join through the API, or opens an already approved conversation. After a direct join
 * succeeds, the local conversation model is read on a background thread and a chat fragment is
 * opened on the UI thread. While resumed, the fragment listens on the event bus for sent join
 * requests and marks the matching row as Pending.
 */
package com.pelnonix.schoolinfocore.fragment.contactdetails;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactPublicConversationAdapter;
import com.pelnonix.schoolinfocore.event.conversation.ConversationJoinRequestSentEvent;
import com.pelnonix.schoolinfocore.fragment.conversation.ChatFragment;
import com.pelnonix.schoolinfocore.fragment.conversation.ChatFragment_;
import com.pelnonix.schoolinfocore.fragment.conversation.ChatOpenedFrom;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestStatus;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.JoinToConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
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
import com.pelnonix.schoolinfocore.util.TimeAgo;
import com.pelnonix.schoolinfocore.view.ConversationJoinRequestDialogContentView;
import com.pelnonix.schoolinfocore.view.ConversationJoinRequestDialogContentView_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.pelnonix.schoolinfocore.view.recyclerview.SimpleDividerItemDecoration;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

@EFragment(R.layout.fragment_contact_details_public_conversations)
public class ContactDetailsPublicConversationsFragment extends ContactDetailsFragmentBase {

    /**
     * Call this before the views are bound: the list reaches the adapter only in the after-views
     * hook, so setting it later does not refresh the rows.
     */
    public void setConversations(List<PublicConversationModel> conversations) {
        this.conversations = conversations;
    }

    @ViewById(R.id.contactDetailsPublicConversationsContainer)
    protected SiaShadowLayout container;

    @ViewById(R.id.contactPublicConversationsListView)
    protected RecyclerView listView;

    @ViewById(R.id.contactPublicConversationsListHeader)
    protected TextView header;

    @Bean
    protected ContactPublicConversationAdapter conversationAdapter;

    @Bean
    protected ConversationService conversationService;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected Toaster toaster;

    @Bean
    protected LoadingDialogService loadingDialogService;

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected ConfirmDialogService confirmDialogService;

    /**
     * Each dialog field holds the most recently shown instance of its kind, so a repeated tap can
     * dismiss the old one first and onDestroy can close whatever is still open.
     */
    private List<PublicConversationModel> conversations;
    private MaterialDialog joinRequestDialog;
    private MaterialDialog requestInfoDialog;
    private MaterialDialog rejectedDialog;

    @AfterViews
    protected void afterViewsContactDetailsPublicConversationsFragment() {
        conversationAdapter.initAdapter(listView);
        // The click listener sends every tapped row through onConversationClick, which picks the
        // action from the row's join-request status.
        conversationAdapter.setClickListener(model -> onConversationClick(model));
        conversationAdapter.refreshConversations(conversations);

        appThemeService.setTheme(container, false, false);
        appThemeService.setShadowContainerHeader(header);

        AppTheme appTheme = appThemeService.getCurrentAppTheme();
        // A divider is added only when the theme defines a separator color; a null color leaves
        // the rows without separators.
        if (appTheme.getListSeparatorColor() != null) {
            listView.addItemDecoration(new SimpleDividerItemDecoration(mainActivity, appTheme.getListSeparatorColor()));
        }
        // The theme's content padding is in dp and is converted to pixels, for example 8 dp
        // becomes 16 px at density 2. That value is then used as the margin on all four sides of
        // the list.
        int padding = DisplayUtils.dpToPx(appTheme.getContentPadding(), mainActivity);
        // The cast requires the list's parent to be a LinearLayout; any other parent would throw
        // ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.bottomMargin = padding;
        params.topMargin = padding;
        params.leftMargin = padding;
        params.rightMargin = padding;
    }

    private void onConversationClick(PublicConversationModel model) {
        // NotRequested leads to the request dialog when the owner must approve, and otherwise to a
        // plain join confirmation. Pending shows how long ago the request was made, Approved opens
        // the conversation by its id string, and Rejected explains the refusal.
        switch(model.getJoinRequestStatus()) {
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
                mainActivity.openConversation(model.getId().toString(), true, null);
                break;
            case Rejected:
                showRejectedRequestDialog(model);
                break;
        }
    }

    /**
     * Runs on the UI thread because loadConversation calls it from a background thread. It builds
     * a chat fragment marked as opened from the conversations list and hands it to the activity.
     */
    @UiThread
    protected void openConversation(ConversationModel model) {
        ChatFragment chatFragment = ChatFragment_.builder().build();
        chatFragment.setOpenedFrom(ChatOpenedFrom.ConversationsList);
        chatFragment.setConversation(model);
        mainActivity.openFragment(chatFragment, true);
    }

    /**
     * Reads the local copy of the joined conversation off the main thread. If no local model is
     * found, a retry toast is shown instead of opening the chat.
     */
    @Background
    protected void loadConversation(PublicConversationModel publicConversation) {
        ConversationModel localModel = conversationService.getConversation(publicConversation.getId());
        if (localModel != null) {
            openConversation(localModel);
        } else {
            toaster.showToast(R.string.something_went_wrong_try_again);
        }
    }

    private void showRejectedRequestDialog(PublicConversationModel model) {
        if (rejectedDialog != null) {
            rejectedDialog.dismiss();
        }
        AppTheme theme = appThemeService.getCurrentAppTheme();
        // The icon and the positive button are tinted with the darker of the navbar color and the
        // navbar text color. The same choice is made in the other two dialog builders.
        int color = DisplayUtils.chooseTheDarkerColor(theme.getNavbarColor(), theme.getNavbarTextColor());
        Drawable icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_error_white_48);
        ImageUtils.setColorFilter(icon, color);
        rejectedDialog = new MaterialDialog.Builder(mainActivity)
                .icon(icon)
                .title(R.string.join_request_rejected)
                .content(String.format(getString(R.string.please_contact_for_assistance), model.getOwnerName()))
                .cancelable(true)
                .positiveText(R.string.Ok)
                .onPositive((d, w) -> { d.dismiss(); })
                .positiveColor(color)
                .build();
        rejectedDialog.show();
    }

    private void showRequestInfoDialog(PublicConversationModel model) {
        if (requestInfoDialog != null) {
            requestInfoDialog.dismiss();
        }
        AppTheme theme = appThemeService.getCurrentAppTheme();
        int color = DisplayUtils.chooseTheDarkerColor(theme.getNavbarColor(), theme.getNavbarTextColor());
        Drawable icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_watch_later_white_48);
        ImageUtils.setColorFilter(icon, color);
        requestInfoDialog = new MaterialDialog.Builder(mainActivity)
                .icon(icon)
                .title(R.string.pending_request)
                .content(String.format(getString(R.string.your_request_has_been_submitted), TimeAgo.getString(model.getLocalJoinRequestedAt()), model.getOwnerName()))
                .cancelable(true)
                .positiveText(R.string.Ok)
                .onPositive((d, w) -> { d.dismiss(); })
                .positiveColor(color)
                .build();
        requestInfoDialog.show();
    }

    private void showRequestJoinDialog(PublicConversationModel model) {
        if (joinRequestDialog != null) {
            joinRequestDialog.dismiss();
        }
        AppTheme theme = appThemeService.getCurrentAppTheme();
        int color = DisplayUtils.chooseTheDarkerColor(theme.getNavbarColor(), theme.getNavbarTextColor());
        Drawable icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_add_circle_white_48);
        ImageUtils.setColorFilter(icon, color);

        // The content view is created before the dialog and then given the finished dialog through
        // setDialog. Because cancelable is false, back presses and outside taps do not dismiss it.
        ConversationJoinRequestDialogContentView content = ConversationJoinRequestDialogContentView_.build(mainActivity);
        joinRequestDialog = new MaterialDialog.Builder(mainActivity)
                .title(R.string.join_conversation)
                .icon(icon)
                .customView(content, true)
                .cancelable(false)
                .build();
        content.setConversation(model);
        content.setDialog(joinRequestDialog);
        joinRequestDialog.show();
    }

    private void showJoinDialog(PublicConversationModel model) {
        // Builds the confirmation question from the localized prefix and the title; for a title
        // "Math" it reads as the prefix, a space, "Math?".
        String confirmMessage = mainActivity.getString(R.string.join_conversation) + " " + model.getTitle() + "?";
        String positiveText = getString(R.string.join);
        // The lambda runs only when the user confirms. It shows both progress indicators and then
        // sends the join command asynchronously.
        confirmDialogService.showConfirmDialog(mainActivity, confirmMessage, positiveText, () -> {
            mainActivity.showProgress();
            loadingDialogService.showDialog(mainActivity, "Joining to conversation");

            Call<Void> call = apiClient.instance().joinToConversation(new JoinToConversationCommand(model.getId()));
            call.enqueue(new SimpleCallback<Void>() {
                @Override
                public void success(Response<Void> response) {
                    // Both indicators are hidden before the paused check, so they never stay on
                    // screen when the reply arrives after the fragment has paused.
                    loadingDialogService.hideDialog();
                    mainActivity.hideProgress();
                    // The paused flag comes from the base class. While it is set, the result is
                    // dropped, and no chat opens and no toast appears.
                    if (paused) { return; }
                    loadConversation(model);
                }

                @Override
                public void error(Response<?> response, String message, Throwable t) {
                    mainActivity.hideProgress();
                    loadingDialogService.hideDialog();
                    if (paused) { return; }
                    toaster.showToast(R.string.something_went_wrong_try_again);
                }
            });
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistering in onPause, so bus events reach this
        // fragment only while it is resumed. A join-request event sent while it is paused is not
        // applied to the list.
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
        // Closes any dialog still showing so none outlives the fragment; a field that is still
        // null was never shown and is skipped.
        if (joinRequestDialog != null) {
            joinRequestDialog.dismiss();
        }
        if (requestInfoDialog != null) {
            requestInfoDialog.dismiss();
        }
        if (rejectedDialog != null) {
            rejectedDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationJoinRequestSent(ConversationJoinRequestSentEvent event) {
        // Finds the row by conversation id and changes its status to Pending, so the next tap on
        // it opens the pending-request dialog.
        conversationAdapter.updateConversationRequestStatus(event.getConversationId(), ConversationJoinRequestStatus.Pending);
    }
}
