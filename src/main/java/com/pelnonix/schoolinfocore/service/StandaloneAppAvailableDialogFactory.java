/*
 * Tells users of the portal build that the organization now has its own app, and offers to open
 * its store listing or go back to the list of schools. showDialogIfNeeded decides whether to show
 * the dialog and records the activity and the notification flag. prepareDialog then runs off the
 * main thread and makes sure app settings are available, fetching them from the network behind a
 * progress indicator when the cached ones are missing or still point to the portal app. showDialog
 * builds and shows the dialog on the UI thread. The three steps share the activity, dialog and
 * openedFromNotification fields, so showDialogIfNeeded must run first.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.PortalAppOrganizationsActivity_;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.StandaloneAppAvailableDialog;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

public class StandaloneAppAvailableDialogFactory {

    @Bean
    protected Toaster toaster;

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    @Bean
    protected AppSettingsService appSettingsService;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected AppThemeService appThemeService;

    @RootContext
    protected Context context;

    /**
     * Set by each showDialogIfNeeded call and used later for progress broadcasts, building the
     * dialog and starting intents.
     */
    private AppCompatActivity activity;
    /**
     * Kept so that a newer dialog can dismiss an older one.
     */
    private StandaloneAppAvailableDialog dialog;
    private boolean openedFromNotification;

    /**
     * Returns true once preparation has started, not once the dialog is shown; if no settings can
     * be obtained, preparation ends with no dialog. Example: a portal build with no notification
     * and cached settings whose isShouldOpenInPortalApp is false returns true, while a non-portal
     * build always returns false.
     */
    public boolean showDialogIfNeeded(AppCompatActivity activity, Integer notificationType) {
        this.activity = activity;

        // 300 is the notification type announcing the standalone app
        openedFromNotification = (notificationType != null && 300 == notificationType);

        if (deploymentConfiguration.getAppType() == AppType.PORTAL &&
                (openedFromNotification ||
                        (organizationManager.getAppSettings() != null && !organizationManager.getAppSettings().isShouldOpenInPortalApp()))) {
            prepareDialog();
            return true;
        }

        return false;
    }

    @Background
    protected void prepareDialog() {
        AppSettings appSettings = organizationManager.getAppSettings();
        // When the notification triggered the dialog, the cached settings may still point to the
        // portal app, so fresh ones are fetched from the network, with getAppSettings as the
        // fallback if that returns null.
        if (appSettings == null || appSettings.isShouldOpenInPortalApp()) {
            // This progress indicator is hidden either by showDialog or by the else branch below.
            ProgressIntentReceiver.broadcastProgressShowIntent(activity);

            appSettings = appSettingsService.getAppSettingsFromNetwork();
            if (appSettings == null) {
                appSettings = appSettingsService.getAppSettings();
            }
        }

        if (appSettings != null) {
            showDialog(appSettings);
        } else {
            ProgressIntentReceiver.broadcastProgressHideIntent(activity);
        }
    }

    @UiThread
    protected void showDialog(AppSettings appSettings) {
        ProgressIntentReceiver.broadcastProgressHideIntent(activity);

        // Dismissing the earlier dialog keeps at most one on screen for this factory.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new StandaloneAppAvailableDialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setContentView(R.layout.dialog_standalone_app_available);
        // Touches outside the dialog do not close it, so the user has to choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);

        View view = dialog.findViewById(R.id.standaloneAppAvailableView);

        ImageView standaloneAppAvailableImage = view.findViewById(R.id.standaloneAppAvailableImage);
        TextView standaloneAppAvailableMessage = view.findViewById(R.id.standaloneAppAvailableMessage);
        Button standaloneAppAvailableOpenStoreButton = view.findViewById(R.id.standaloneAppAvailableOpenStoreButton);
        Button standaloneAppAvailableMySchoolsButton = view.findViewById(R.id.standaloneAppAvailableMySchoolsButton);

        appThemeService.setTextColor(standaloneAppAvailableOpenStoreButton);
        appThemeService.setTextColor(standaloneAppAvailableMySchoolsButton);

        SiaGlide.load(context, standaloneAppAvailableImage, organizationManager.getAppSettings().getImages().getNewsfeedHeader());
        String storeName = appSettings.getAndroidStoreName();
        if (StringUtils.isNullOrEmpty(storeName)) {
            // Used as the app name in the message when no store name is set.
            storeName = "Our app";
        }
        standaloneAppAvailableMessage.setText(String.format("%s is now available on Google Play.", storeName));

        standaloneAppAvailableOpenStoreButton.setOnClickListener(view1 -> openAppInStore(appSettings.getExternalLinks().getAndroidLink()));

        standaloneAppAvailableMySchoolsButton.setOnClickListener(view1 -> {
            Intent intent = PortalAppOrganizationsActivity_
                    .intent(activity)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .get();
            activity.startActivity(intent);
        });

        dialog.show();

        // When opened from the notification, the store opens straight away on top of the dialog,
        // which stays showing underneath.
        if (openedFromNotification) {
            openAppInStore(appSettings.getExternalLinks().getAndroidLink());
        }
    }

    private void openAppInStore(String androidStoreUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(androidStoreUrl));
            // Limits the intent to the Google Play store app; if that app cannot handle it,
            // startActivity throws and the toast below is shown.
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception ex) {
            // Any exception while building or starting the intent ends in this toast instead of a
            // crash.
            toaster.showToast("Unable to open app.");
        }
    }

}
