/*
 * Shows a form where the user types and confirms a new password, checks both fields on the UI
 * thread, then sends the saved login password and the new one to the API on a background thread.
 * The changePasswordInProgress flag blocks repeated submits. It is set on click and cleared either
 * when validation fails or when the request ends. On success the login info is saved for the
 * current organization and the login activity moves on; otherwise the server's message, or a
 * generic one, is shown.
 */
package com.pelnonix.schoolinfocore.fragment.login;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.v2.ChangePassword;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Response;

@EFragment(R.layout.fragment_change_password)
public class ChangePasswordFragment extends LoginFragmentBase {
    @Bean
    protected ApiClient apiClient;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected AppThemeService appThemeService;

    @ViewById(R.id.changePasswordInfo)
    protected TextView info;

    @ViewById(R.id.changePasswordPassword)
    protected AppCompatEditText password;

    @ViewById(R.id.changePasswordConfirmPassword)
    protected AppCompatEditText confirmPassword;

    @ViewById(R.id.changePasswordButton)
    protected Button changePasswordButton;

    /**
     * Set in changePasswordClick and cleared either on a validation failure or at the end of
     * changePassword, so only one submission runs at a time.
     */
    private boolean changePasswordInProgress;

    @Click(R.id.changePasswordButton)
    protected void changePasswordClick() {
        // Clicks are ignored while the fragment is paused or a previous submission has not
        // finished.
        if (!changePasswordInProgress && !paused) {
            changePasswordInProgress = true;
            // Both fields are always checked before returning, so each can show its own error at
            // once.
            boolean validationError = false;
            String newPassword = password.getText().toString();
            String confirmPasswordText = confirmPassword.getText().toString();
            if(StringUtils.isNullOrEmpty(newPassword)) {
                password.setError("Enter your New Password");
                validationError = true;
            } else if(!newPassword.equals(this.preferencesManager.getLoginPassword())) {
                password.setError(null);
            } else {
                password.setError("New Password has to be different");
                validationError = true;
            }
            if(StringUtils.isNullOrEmpty(confirmPasswordText)) {
                confirmPassword.setError("Enter Confirm Password");
                validationError = true;
            } else if(!confirmPasswordText.equals(newPassword)) {
                confirmPassword.setError("Confirm Password doesn't match");
                validationError = true;
            } else{
                confirmPassword.setError(null);
            }
            // The flag is reset here so the user can correct the fields and press again.
            if(validationError) {
                changePasswordInProgress = false;
                return;
            }
            // Returns at once because the request runs in the background; the flag stays set until
            // that request finishes.
            changePassword();
        }
    }


    @AfterViews
    protected void changePasswordFragmentAfterViews() {
        if(paused) {
            return;
        }
        info.setTextColor(organizationManager.getAppTheme().getNavbarTextColor());
        appThemeService.setLoginButtonTheme(changePasswordButton, true);
        appThemeService.setLoginEditText(password);
        appThemeService.setLoginEditText(confirmPassword);
    }

    @Background
    protected void changePassword() {
        loginActivity.showProgress();
        ApiOperationResult result = null;
        try {
            // The old password sent is the one saved at login, not anything entered on this
            // screen.
            ChangePassword model = new ChangePassword(preferencesManager.getLoginPassword(), password.getText().toString());
            Response<ApiOperationResult> response = apiClient.instance().changePassword(model).execute();
            // A failed HTTP status, like an exception, leaves result null and leads to the generic
            // message below.
            if(response.isSuccessful()) {
                result = response.body();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if(result != null && result.isSuccess()) {
            // Records login info for the current organization before leaving this screen.
            preferencesManager.setLoginInfo(organizationManager.getCurrentOrgId(), true, false);
            loginActivity.cleanupContent();
            loginActivity.startActivity();
        } else {
            String message = loginActivity.getString(R.string.something_went_wrong_try_again);
            // The server's own message is shown when it is present and not empty.
            if(result != null && !StringUtils.isNullOrEmpty(result.getMessage())) {
                message = result.getMessage();
            }
            loginActivity.showMessage(message);
        }
        // Progress is hidden and the flag cleared after both outcomes, allowing another attempt.
        loginActivity.hideProgress();
        changePasswordInProgress = false;
    }
}
