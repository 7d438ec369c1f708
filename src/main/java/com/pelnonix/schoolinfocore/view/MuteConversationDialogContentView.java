/*
 * Body of the dialog that mutes a conversation's notifications. The caller supplies the
 * conversation id, an optional success action and the hosting dialog through the setters, all
 * before the user can press mute. Mute sends one request and disables its button until the answer
 * arrives. On success it runs the action, toasts and closes the dialog; on failure it toasts and
 * re-enables the button so the user can try again. Cancel only closes the dialog.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.MuteConversationCommand;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Toaster;

import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import retrofit2.Response;

/**
 * Content of the dialog that mutes the notifications of a conversation.
 */
@EViewGroup(R.layout.view_mute_conversation_dialog)
public class MuteConversationDialogContentView extends LinearLayout {

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected Toaster toaster;

    @ViewById(R.id.muteConversationButton)
    protected Button muteButton;

    @ViewById(R.id.muteConversationCancelButton)
    protected Button cancelButton;

    /**
     * Sent unchanged in the mute command; it is not checked, so setConversationId must be called
     * before the mute button can be pressed.
     */
    private UUID conversationId;
    private Runnable onSuccess;
    /**
     * May stay null, in which case dismiss does nothing and the view stays on screen.
     */
    private MaterialDialog dialog;

    public MuteConversationDialogContentView(Context context) {
        super(context);
    }

    public void setConversationId(UUID conversationId) {
        this.conversationId = conversationId;
    }

    public void setOnSuccess(Runnable onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @AfterViews
    protected void afterViewsMuteConversationDialogContentView() {
        // Runs once the buttons are bound, so both can be themed here and not in the constructor.
        appThemeService.setDialogButtonTheme(muteButton);
        appThemeService.setDialogButtonTheme(cancelButton);
    }

    @Click(R.id.muteConversationCancelButton)
    protected void onCancelClick() {
        dismiss();
    }

    @Click(R.id.muteConversationButton)
    protected void onMuteClick() {
        // Disabling the button before the call keeps a second tap from sending a duplicate mute
        // request while the first is pending.
        muteButton.setEnabled(false);
        apiClient.instance().muteConversation(new MuteConversationCommand(conversationId)).enqueue(new SimpleCallback<Void>() {
            @Override
            public void success(Response<Void> response) {
                // The success action runs before the toast and the dismiss, so the caller can
                // update its own state while the dialog is still open.
                if (onSuccess != null) {
                    onSuccess.run();
                }
                toaster.showToast(R.string.conversation_muted);
                dismiss();
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {
                toaster.showToast(R.string.something_went_wrong_try_again);
                // Only this branch re-enables the button; after success the dialog is closed
                // instead.
                muteButton.setEnabled(true);
            }
        });
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
