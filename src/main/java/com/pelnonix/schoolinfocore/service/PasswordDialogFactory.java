/*
 * Asks for an app password when the current organization's settings mark it as password protected.
 * showDialogIfNeeded chooses between two paths. With no saved password it opens the dialog at
 * once, and the user's submit leads to checkPassword. With a saved password it re-checks that
 * password against the server without showing anything. checkPassword hands its result to
 * checkPasswordDone, which closes the dialog, saves the password, posts the closed event or
 * reopens the dialog. The dialog and submit button are kept in fields so that a result arriving
 * later can reach them.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.DistrictOrganizationsActivity_;
import com.pelnonix.schoolinfocore.activity.PortalAppOrganizationsActivity_;
import com.pelnonix.schoolinfocore.event.PasswordDialogClosedEvent;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.AppPasswordCheck;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.PasswordInputDialog;

import retrofit2.Response;

public class PasswordDialogFactory {
    protected ApiClient apiClient;
    protected NetworkCheckerService networkCheckerService;
    protected DeploymentConfiguration deploymentConfiguration;
    protected PreferencesManager preferencesManager;
    protected OrganizationManager organizationManager;
    protected Toaster toaster;
    protected Context context;
    private PasswordInputDialog dialog;
    private Button passwordSubmit;
    private AppCompatActivity activity;

    /**
     * Returns true only when the dialog was opened right away. A saved password, or an
     * organization without password protection, gives false, even though the check of a saved
     * password may still open the dialog later.
     */
    public boolean showDialogIfNeeded(AppCompatActivity act) {
        this.activity = act;
        if (organizationManager.getAppSettings() != null &&
                organizationManager.getAppSettings().getPasswordOptions().isPasswordProtected()) {

            String password = preferencesManager.getOrganizationPassword(organizationManager.getCurrentOrgId());
            if (password == null) {
                //if there is no saved password we must display password dialog
                showDialog();
                return true;
            } else {
                //there is a saved password so for this orgID we can verify it without showing any dialog
                //never show dialog on network error or timeout,
                checkPassword(password, true);
            }
        }
        return false;
    }

    /**
     * Any dialog already open is dismissed first, so repeated calls leave only one on screen. It
     * reads the app settings without a null check and relies on them being present, as
     * showDialogIfNeeded checks before the first call.
     */
    protected void showDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new PasswordInputDialog(activity);
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setContentView(R.layout.dialog_password_input);
        dialog.setCanceledOnTouchOutside(false);
        View view = dialog.findViewById(R.id.password_input_master_view);
        ImageView passwordHeader = (ImageView) view.findViewById(R.id.passwordInputHeader);
        final EditText passwordText = (EditText) view.findViewById(R.id.passwordText);
        passwordSubmit = (Button) view.findViewById(R.id.passwordSubmit);
        final Button passwordForgot = (Button) view.findViewById(R.id.passwordForgot);
        Button mySchools = (Button) view.findViewById(R.id.passwordMySchools);
        SiaGlide.load(context, passwordHeader, organizationManager.getAppSettings().getImages().getNewsfeedHeader());

        //never show the forgot text button if recovery is empty
        if (StringUtils.isNullOrEmpty(organizationManager.getAppSettings().getPasswordOptions().getPasswordRecoveryEmail())) {
            passwordForgot.setVisibility(View.GONE);
        }

        //default text is the My_Schools resource, but it can be customized by a resource name from the configuration
        if (deploymentConfiguration.getAppType() == AppType.STANDALONE) {
            mySchools.setVisibility(View.GONE);
        } else {
            final String defaultMySitesText = context.getString(R.string.My_Schools);
            String mySitesText = !StringUtils.isNullOrEmpty(deploymentConfiguration.getMySitesTextResourceName())
                    ? Utils.getStringResourceByName(context, deploymentConfiguration.getMySitesTextResourceName())
                    : defaultMySitesText;

            mySchools.setText(mySitesText);
            mySchools.setVisibility(View.VISIBLE);
            mySchools.setOnClickListener(view1 -> {
                if (!networkCheckerService.checkNetworkAndShowToast()) {
                    return;
                }

                Intent intent;
                if (deploymentConfiguration.getAppType() == AppType.PORTAL) {
                    // Portal apps open the portal organization list, and every other
                    // non-standalone type opens the district list. Both flags clear the existing
                    // task, so the list becomes the only activity in it.
                    intent = PortalAppOrganizationsActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).get();
                } else {
                    intent = DistrictOrganizationsActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).get();
                }
                activity.startActivity(intent);
            });
        }

        passwordSubmit.setOnClickListener(view2 -> {
            if (!networkCheckerService.checkNetworkAndShowToast()) {
                return;
            }
            // The button stays disabled until checkPasswordDone re-enables it, which blocks a
            // second submit while a check is running.
            view2.setEnabled(false);
            //when user manually clicks submit we must verify the password regardless of what is saved
            checkPassword(passwordText.getText().toString(), false);
        });
        passwordForgot.setOnClickListener(view3 -> {
            if (!networkCheckerService.checkNetworkAndShowToast()) {
                return;
            }
            String subject = activity.getString(R.string.Request_For_App_Password) + " - " + organizationManager.getAppSettings().getOrganizationName();
            String body = activity.getString(R.string.Please_Send_Password);
            Utils.sendMail(activity, organizationManager.getAppSettings().getPasswordOptions().getPasswordRecoveryEmail(), subject, body);
            // After the mail is handed off the button is disabled and relabelled, so one dialog
            // sends at most one request.
            passwordForgot.setEnabled(false);
            passwordForgot.setText(R.string.help_request_sent);
        });

        dialog.show();
    }

    /**
     * Calls the server synchronously for the current organization and passes on the body of a
     * successful response. A non-2xx response or any exception leaves the result null. firstTime
     * tells checkPasswordDone whether this was the silent check of a saved password or a user
     * submit.
     */
    protected void checkPassword(String password, boolean firstTime) {
        AppPasswordCheck passwordCheck = new AppPasswordCheck();
        passwordCheck.setPassword(password);

        ApiOperationResult apiOperationResult = null;

        try {
            Response<ApiOperationResult> response = apiClient.instance().checkPassword(organizationManager.getCurrentOrgId(), passwordCheck).execute();
            if (response.isSuccessful()) {
                apiOperationResult = response.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkPasswordDone(apiOperationResult, password, firstTime);
    }

    protected void checkPasswordDone(ApiOperationResult apiOperationResult, String password, boolean firstTime) {
        // The submit button is re-enabled before any other branch, so it works again even after a
        // network failure.
        if (passwordSubmit != null) {
            passwordSubmit.setEnabled(true);
        }
        // Null means the server gave no answer. Nothing else changes: a saved password is kept and
        // no dialog is forced open.
        if (apiOperationResult == null) {
            return;
        }
        // A successful user submit stores the password for this organization, closes the dialog
        // and posts PasswordDialogClosedEvent. A rejected submit shows the server's message and
        // leaves the dialog open.
        if (!firstTime) {
            if (apiOperationResult.isSuccess()) {
                // save org password in prefs
                preferencesManager.setOrganizationPassword(organizationManager.getCurrentOrgId(), password);

                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                    Bus.post(new PasswordDialogClosedEvent());
                }
            } else {
                // show error message
                toaster.showToast(apiOperationResult.getMessage());
            }
        } else {
            // For the silent check of a saved password, only an explicit rejection opens the
            // dialog, and the saved password is left in the preferences.
            if (!apiOperationResult.isSuccess()) {
                showDialog();
            }
        }
    }
}
