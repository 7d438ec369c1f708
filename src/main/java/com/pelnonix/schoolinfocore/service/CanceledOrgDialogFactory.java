/*
 * Shows a blocking notice when the current organization's app settings mark it as canceled.
 * showDialogIfNeeded stores the activity, settings and cancellation info in fields and reports
 * whether the dialog was shown; showDialog, sendMail and showOrganizationSelector later read those
 * same fields. This means showDialogIfNeeded must run before the others. The dialog offers a
 * feedback mail button only when a contact address exists, and a school-list button only outside
 * STANDALONE deployments.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.PortalAppOrganizationsActivity_;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.CancellationInfo;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.CanceledOrgDialog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class CanceledOrgDialogFactory {
    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    /**
     * These three fields are shared state between the check and the later dialog and button
     * handlers.
     */
    private AppCompatActivity activity;
    private AppSettings appSettings;
    private CancellationInfo cancellationInfo;

    /**
     * Returns true as soon as the dialog is requested; when called off the main thread the dialog
     * itself may appear later. Example: settings with isCanceled() true give true, and null
     * settings give false unless info from an earlier call is still stored.
     */
    public boolean showDialogIfNeeded(AppCompatActivity activity) {
        this.activity = activity;
        appSettings = organizationManager.getAppSettings();

        if (appSettings != null) cancellationInfo = appSettings.getCancellationInfo();

        if (cancellationInfo != null && cancellationInfo.isCanceled()) {
            showDialog();
            return true;
        }
        return false;
    }

    /**
     * The subclass reroutes this call onto the main thread, so it may be invoked from a background
     * thread.
     */
    @UiThread
    protected void showDialog() {
        CanceledOrgDialog dialog = new CanceledOrgDialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
        dialog.setContentView(R.layout.dialog_canceled_org);
        // Together with the dialog's own class, this keeps a stray tap outside the dialog from
        // closing the notice.
        dialog.setCanceledOnTouchOutside(false);

        View layout = dialog.findViewById(R.id.canceled_org_dialog_container);

        ImageView canceledOrgHeader = layout.findViewById(R.id.canceledOrgHeader);
        String imageUrl = appSettings.getImages().getNewsfeedHeader();
        SiaGlide.load(activity, canceledOrgHeader, imageUrl);

        TextView infoText = layout.findViewById(R.id.canceledOrgText);
        infoText.setText(cancellationInfo.getInfoText());

        Button mySchoolsButton = layout.findViewById(R.id.mySchoolsButton);
        Button leaveFeedbackButton = layout.findViewById(R.id.leaveFeedbackButton);

        // An empty or null primary contact address hides the feedback button instead of opening a
        // mail with no recipient.
        if (StringUtils.isNullOrEmpty(cancellationInfo.getPrimaryContactEmail())) {
            leaveFeedbackButton.setVisibility(View.GONE);
        } else {
            leaveFeedbackButton.setOnClickListener(v -> sendMail());
        }

        // Only STANDALONE hides the school list; PORTAL and MULTI_SITE keep the button.
        if (deploymentConfiguration.getAppType() == AppType.STANDALONE) {
            mySchoolsButton.setVisibility(View.GONE);
        } else {
            mySchoolsButton.setOnClickListener(v -> showOrganizationSelector());
        }
        dialog.show();
    }

    private void sendMail() {
        // Example: the organization name "Example School" gives the subject "Example School App".
        String subject = appSettings.getOrganizationName() + " App";
        Utils.sendMail(activity, cancellationInfo.getPrimaryContactEmail(), cancellationInfo.getBccEmail(), null,
                subject, cancellationInfo.getCancellationEmailText());
    }

    private void showOrganizationSelector() {
        Intent intent = new Intent(activity, PortalAppOrganizationsActivity_.class);
        // CLEAR_TOP removes activities above an existing organizations screen in the task, and
        // NEW_TASK lets the start proceed as a new-task launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
