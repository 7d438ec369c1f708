/*
 * Body of the "forgot your password" dialog. A send press checks the trimmed address locally, then
 * checks the network, and only then sends a reset request for the current organization. The send
 * button and, if set, the login screen's progress indicator stay busy until the answer arrives.
 * The outcome is either an inline error under the field or a toast followed by closing the dialog.
 * The login activity and the dialog are optional; each use of them is null-checked.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.LoginActivity;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import retrofit2.Response;

/**
 * Content of the "forgot your password" dialog: sends a password reset link to the given e-mail address.
 */
@EViewGroup(R.layout.view_password_reset_dialog)
public class PasswordResetDialogContentView extends LinearLayout {

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    @Bean
    protected Toaster toaster;

    @ViewById(R.id.passwordResetEmail)
    protected EditText email;

    @ViewById(R.id.passwordResetError)
    protected TextView error;

    @ViewById(R.id.passwordResetSendButton)
    protected Button sendButton;

    /**
     * Used only to show and hide progress; may remain null.
     */
    private LoginActivity loginActivity;
    private MaterialDialog dialog;

    public PasswordResetDialogContentView(Context context) {
        super(context);
    }

    public void setLoginActivity(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @AfterViews
    protected void afterViewsPasswordResetDialogContentView() {
        appThemeService.setDialogButtonTheme(sendButton);
        // The error line starts hidden and appears only through showError.
        error.setVisibility(View.GONE);
    }

    @Click(R.id.passwordResetSendButton)
    protected void onSendClick() {
        String address = email.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(address) || !Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            showError(getContext().getString(R.string.invalid_email));
            return;
        }
        // When the network check fails the method returns without showing the inline error or
        // disabling anything, so the user can press send again.
        if (!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }

        // Any earlier error is hidden before the request, and the button is disabled so only one
        // request is pending.
        error.setVisibility(View.GONE);
        sendButton.setEnabled(false);
        if (loginActivity != null) {
            loginActivity.showProgress();
        }

        apiClient.instance().sendPasswordResetEmail(address, organizationManager.getCurrentOrgId()).enqueue(new SimpleCallback<ApiOperationResult>() {
            @Override
            public void success(Response<ApiOperationResult> response) {
                // finished runs first in both callbacks, so the button and progress are restored
                // whichever branch follows.
                finished();
                ApiOperationResult result = response.body();
                // Only an explicit failure result shows an error, using the server's message or a
                // generic one when it is empty. A null body counts as success and leads to the
                // toast and dismiss.
                if (result != null && !result.isSuccess()) {
                    showError(!StringUtils.isNullOrEmpty(result.getMessage()) ? result.getMessage() : getContext().getString(R.string.something_went_wrong_try_again));
                    return;
                }
                toaster.showToast(R.string.password_reset_email_sent);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {
                finished();
                // A transport or HTTP error keeps the dialog open with the reported message, or
                // the generic text when none is given.
                showError(!StringUtils.isNullOrEmpty(errorMessage) ? errorMessage : getContext().getString(R.string.something_went_wrong_try_again));
            }
        });
    }

    /**
     * Undoes the busy state set before the request.
     */
    private void finished() {
        sendButton.setEnabled(true);
        if (loginActivity != null) {
            loginActivity.hideProgress();
        }
    }

    private void showError(String message) {
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }
}
