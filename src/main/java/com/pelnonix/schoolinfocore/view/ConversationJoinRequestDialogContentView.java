/*
 * Dialog body that asks to join a public conversation. The caller supplies the MaterialDialog
 * through setDialog and the conversation through setConversation. Pressing request sends a
 * RequestJoinToConversationCommand through apiClient. On success the view posts
 * ConversationJoinRequestSentEvent and switches the dialog to a "request sent" state with a themed
 * icon, an Ok button and a waiting-for-approval text. ConversationJoinRequestDialogContentView_
 * fills in the views and services and wires both click handlers.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.conversation.ConversationJoinRequestSentEvent;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.RequestJoinToConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import retrofit2.Response;

public class ConversationJoinRequestDialogContentView extends LinearLayout {

    protected Button cancelButton;

    protected Button requestButton;

    protected TextView textView;

    protected AppThemeService appThemeService;

    protected ApiClient apiClient;

    protected Toaster toaster;

    private MaterialDialog dialog;
    private PublicConversationModel conversation;

    /**
     * Runs after the views are bound, so both buttons exist when the dialog button theme is
     * applied.
     */
    protected void afterViewsConversationJoinRequestDialogContentView() {
        appThemeService.setDialogButtonTheme(requestButton);
        appThemeService.setDialogButtonTheme(cancelButton);
    }

    protected void onCancelClick() {
        dismiss();
    }

    protected void onRequestClick() {
        // Disabled while the call is in flight so repeated taps do not send duplicate requests.
        // The error path re-enables it and the success path hides it.
        requestButton.setEnabled(false);

        // setConversation must have run before this click.
        RequestJoinToConversationCommand requestBody = new RequestJoinToConversationCommand(conversation.getId());
        apiClient.instance()
                .requestJoinToConversation(requestBody)
                .enqueue(new SimpleCallback<Void>() {
                    @Override
                    public void success(Response<Void> response) {
                        Context context = getContext();
                        // When the view has no context, the reply is dropped and the dialog is
                        // left unchanged.
                        if (context == null) {
                            return;
                        }
                        Bus.post(new ConversationJoinRequestSentEvent(conversation.getId()));
                        dialog.setTitle(context.getString(R.string.request_sent));

                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.baseline_watch_later_white_48);
                        AppTheme at = appThemeService.getCurrentAppTheme();
                        // Tints the icon with whichever of the navbar color and the navbar text
                        // color chooseTheDarkerColor returns. The dialog must already have been
                        // set through setDialog.
                        ImageUtils.setColorFilter(drawable, DisplayUtils.chooseTheDarkerColor(at.getNavbarColor(), at.getNavbarTextColor()));
                        dialog.setIcon(drawable);

                        cancelButton.setText(R.string.Ok);
                        textView.setText(String.format(getContext().getString(R.string.waiting_for_approve), conversation.getOwnerName()));
                        requestButton.setVisibility(GONE);
                    }

                    @Override
                    public void error(Response<?> response, String errorMessage, Throwable t) {
                        // A null or empty message gives no toast, but the button is re-enabled in
                        // both cases so the user can retry.
                        if (!StringUtils.isNullOrEmpty(errorMessage)) {
                            toaster.showToast(errorMessage);
                        }
                        requestButton.setEnabled(true);
                    }
                });
    }

    public ConversationJoinRequestDialogContentView(Context context) {
        super(context);
    }

    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public void setConversation(PublicConversationModel conversation) {
        this.conversation = conversation;

        // textView must already be bound, so call this on a view from
        // ConversationJoinRequestDialogContentView_.build, not one from the plain constructor.
        textView.setText(String.format(getContext().getString(R.string.request_access_to), conversation.getTitle()));
    }

    private void dismiss() {
        // Does nothing when setDialog was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
