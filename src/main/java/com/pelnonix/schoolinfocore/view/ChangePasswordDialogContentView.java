/*
 * Dialog body that sends an old and a new password to the API's change-password call. A click
 * validates locally, checks the network, disables the button and enqueues the request. The
 * callback then either shows an error and re-enables the button, or toasts success and dismisses
 * the dialog given by setDialog. UI updates go through @UiThread methods so the callbacks can
 * invoke them from any thread.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.v2.ChangePassword;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit2.Response;

@EViewGroup(R.layout.dialog_change_password)
public class ChangePasswordDialogContentView extends LinearLayout {

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected Toaster toaster;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    @ViewById(R.id.changePasswordOldPassword)
    protected AppCompatEditText oldPassword;

    @ViewById(R.id.changePasswordNewPassword)
    protected AppCompatEditText newPassword;

    @ViewById(R.id.changePasswordConfirmPassword)
    protected AppCompatEditText confirmPassword;

    @ViewById(R.id.changePasswordError)
    protected TextView error;

    @ViewById(R.id.changePasswordChangeButton)
    protected Button changeButton;

    private MaterialDialog dialog;

    public ChangePasswordDialogContentView(Context context) {
        super(context);
    }

    /**
     * Optional. Without a dialog, success still shows a toast but nothing is dismissed.
     */
    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @AfterViews
    protected void afterViewsChangePasswordDialog() {
        appThemeService.setDialogButtonTheme(changeButton);
        // The error line starts hidden. showError reveals it, and hideError hides it again before
        // each request.
        hideError();
    }

    @Click(R.id.changePasswordChangeButton)
    protected void onChangePasswordClick() {
        // textOf maps a null Editable to an empty string, so the checks below never see null.
        String oldValue = textOf(oldPassword);
        String newValue = textOf(newPassword);

        if (StringUtils.isNullOrEmpty(oldValue) || StringUtils.isNullOrEmpty(newValue)) {
            showError(getContext().getString(R.string.required));
            return;
        }
        // The confirmation is compared only after both required fields are filled, and it must
        // match exactly.
        if (!newValue.equals(textOf(confirmPassword))) {
            showError(getContext().getString(R.string.confirm_pw_not_match));
            return;
        }
        // Returns false when offline, and the form is left as it is.
        if (!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }

        hideError();
        // Stays disabled until the response arrives, so repeated clicks cannot send the request
        // twice. Both failure paths re-enable it.
        setChangePasswordButtonEnabled(false);

        apiClient.instance().changePassword(new ChangePassword(oldValue, newValue)).enqueue(new SimpleCallback<ApiOperationResult>() {
            @Override
            public void success(Response<ApiOperationResult> response) {
                ApiOperationResult result = response.body();
                // A missing body counts as success; only an explicit failure result shows an
                // error.
                if (result != null && !result.isSuccess()) {
                    // Uses the server message if present, otherwise a generic retry text.
                    showError(!StringUtils.isNullOrEmpty(result.getMessage()) ? result.getMessage() : getContext().getString(R.string.something_went_wrong_try_again));
                    setChangePasswordButtonEnabled(true);
                    return;
                }
                toaster.showToast(R.string.success);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t) {
                // Uses the callback's message when present, otherwise the same generic retry text.
                showError(!StringUtils.isNullOrEmpty(errorMessage) ? errorMessage : getContext().getString(R.string.something_went_wrong_try_again));
                setChangePasswordButtonEnabled(true);
            }
        });
    }

    private static String textOf(AppCompatEditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    @UiThread
    protected void setChangePasswordButtonEnabled(boolean enable) {
        changeButton.setEnabled(enable);
    }

    @UiThread
    protected void showError(String msg) {
        error.setText(msg);
        error.setVisibility(View.VISIBLE);
    }

    @UiThread
    protected void hideError() {
        error.setVisibility(View.GONE);
    }
}
