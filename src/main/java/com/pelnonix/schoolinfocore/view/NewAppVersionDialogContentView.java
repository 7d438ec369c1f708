/*
 * Content of the new-version dialog: three buttons and a version line. Before any click, the owner
 * must pass in the dialog, the activity and the app info. Update dismisses the dialog and opens
 * the store listing, ignore records the version name in preferences, and later just dismisses.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.AppInfo;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.PreferencesManager;

public class NewAppVersionDialogContentView extends LinearLayout {

    protected AppThemeService appThemeService;
    protected PreferencesManager preferencesManager;

    protected Button updateButton;
    protected Button ignoreButton;
    protected Button laterButton;
    protected TextView infoText;

    private AppInfo appInfo;
    private MaterialDialog dialog;
    private MainActivity mainActivity;

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public NewAppVersionDialogContentView(Context context) {
        super(context);
    }

    protected void onUpdateClick() {
        dismiss();
        startApp();
    }

    protected void onIgnoreClick() {
        preferencesManager.addIgnoredAppVersion(appInfo.getAndroidVersionName());
        dismiss();
    }

    protected void onLaterClick() {
        dismiss();
    }

    /**
     * Does nothing if no dialog was set.
     */
    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void afterViewsNewAppVersionDialogContentView() {
        appThemeService.setDialogButtonTheme(updateButton);
        appThemeService.setDialogButtonTheme(laterButton);
        appThemeService.setDialogButtonTheme(ignoreButton);
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        infoText.setText(String.format("Version %s is available on Google Play", appInfo.getAndroidVersionName()));
    }

    /**
     * Needs setAppInfo and setMainActivity to have been called first; the package set on the
     * intent limits which app handles the link.
     */
    private void startApp() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appInfo.getAndroidLink()));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startActivity(intent);
    }
}
