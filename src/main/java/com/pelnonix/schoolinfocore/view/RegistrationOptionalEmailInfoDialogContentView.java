/*
 * Dialog body that explains an optional email step and offers a login button. Callers must supply
 * the dialog, the LoginActivity and the AuthData through the setters. A login tap then closes the
 * dialog, passes the credentials to the activity with AuthSource.SIA and shows a loading dialog.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.LoginActivity;
import com.pelnonix.schoolinfocore.app.SiaApplication;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.model.local.AuthSource;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.LoadingDialogService;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class RegistrationOptionalEmailInfoDialogContentView extends LinearLayout {

    protected AppThemeService appThemeService;

    protected LoadingDialogService loadingDialogService;

    protected TextView text;

    protected Button loginButton;

    private Context context;
    private MaterialDialog dialog;
    private LoginActivity loginActivity;
    private AuthData authData;

    public void setLoginActivity(LoginActivity activity) {
        this.loginActivity = activity;
    }

    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public void setAuthData(AuthData authData) {
        this.authData = authData;
    }

    /**
     * Does nothing until all three setters have been called.
     */
    protected void onLoginClick() {
        if (this.loginActivity == null || this.authData == null || this.dialog == null) {
            return;
        }

        // Disabling the button first blocks a second tap while the dialog closes.
        this.loginButton.setEnabled(false);
        this.dialog.dismiss();

        this.loginActivity.onLoginSucceeded(authData, AuthSource.SIA);

        this.loadingDialogService.showDialog(context, R.string.logging_you_in_please_wait);
    }

    public RegistrationOptionalEmailInfoDialogContentView(Context context) {
        super(context);
        this.context = context;
    }

    protected void afterViewsRegistrationOptionalEmailInfoDialogContentView() {
        this.appThemeService.setDialogButtonTheme(this.loginButton);
        // The app name fills the placeholder in the optional_email_info_text string.
        final String message = String.format(this.context.getString(R.string.optional_email_info_text), SiaApplication.getApplicationName(this.context));
        this.text.setText(message);
    }

    /**
     * Null or empty text, or a call made before the text view is bound, leaves the current message
     * in place.
     */
    public void setMessage(String message) {
        if (!StringUtils.isNullOrEmpty(message) && this.text != null) {
            this.text.setText(message);
        }
    }

}
