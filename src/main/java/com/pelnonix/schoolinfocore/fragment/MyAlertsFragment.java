/*
 * Drives the news-alert settings screen: a main switch turns push alerts on or off for the current
 * organization, and a list lets the user subscribe to single categories. setupMainSwitch picks one
 * of two modes. If the "newschannel" notification channel is off, the switch is held unchecked and
 * a tap opens a dialog that leads to system settings. Otherwise a change listener stores the
 * choice in preferences, posts a MyAlertsStateChangedEvent and calls subscribe. checkIfSubscribed
 * asks the server once per instance whether this device token is subscribed, then syncs the switch
 * through checkIfSubscribedDone. Both network methods call Retrofit's blocking execute(), so
 * MyAlertsFragment_ runs them on a background executor.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.NewsfeedCategorySubscriptionAdapter;
import com.pelnonix.schoolinfocore.event.MyAlertSettingsLoadedEvent;
import com.pelnonix.schoolinfocore.event.MyAlertsStateChangedEvent;
import com.pelnonix.schoolinfocore.event.NewsfeedCategorySubscriptionChangedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.BoolResult;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.Subscription;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.NotificationUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class MyAlertsFragment extends SiaFragmentBase {
    protected RelativeLayout myAlertsContainer;
    protected SiaShadowLayout myAlertsEnableContainer;
    protected SiaShadowLayout myAlertsCategoriesContainer;
    protected ListView myAlertsCategories;
    protected Switch mainSwitch;
    protected TextView myAlertsEnableLabel;
    protected TextView categoryInfoText;

    protected NewsfeedCategorySubscriptionAdapter categorySubscriptionAdapter;
    protected Toaster toaster;
    protected OrganizationManager organizationManager;
    protected AppThemeService appThemeService;
    protected FirebaseTokenService firebaseTokenService;
    protected PreferencesManager preferencesManager;
    protected NetworkCheckerService networkCheckerService;
    protected ApiClient apiClient;

    private MaterialDialog notificationDialog;

    /**
     * Set just before the first checkIfSubscribed, so the server check runs once per instance even
     * though onResume reruns setupMainSwitch.
     */
    private boolean loaded = false;
    /**
     * Last switch value acted on; the change listener does nothing unless the switch differs from
     * it.
     */
    private boolean mainSwitchState = false;
    /**
     * Set when a main-switch request starts and cleared in subscribe's finally only for categoryId
     * null; while true, switch changes are ignored.
     */
    private boolean mainSwitchChangeInProgress = false;
    private MyAlerts myAlerts;
    /**
     * Taps on the enable label; each tap schedules a reset to 0 two seconds later.
     */
    private int tapCount;
    private AlertDialog myDeviceIdDialog;

    /**
     * Registering here lets settings events arrive before the first onResume, which registers
     * again; onPause and onDestroy unregister.
     */
    public MyAlertsFragment()
    {
        Bus.register(this);
    }

    protected void afterInjectMyAlertsFragment() {
        // myAlerts is still null unless onMyAlertSettingsLoaded has already run.
        categorySubscriptionAdapter.setMyAlerts(myAlerts);
    }

    private void resetTapCount() {
        tapCount = 0;
    }

    @Subscribe
    public void onMyAlertSettingsLoaded(MyAlertSettingsLoadedEvent alertSettingsLoadedEvent) {
        // Replaces the cached settings and hands the same object to the category adapter.
        myAlerts = alertSettingsLoadedEvent.getAlertSettings();
        categorySubscriptionAdapter.setMyAlerts(myAlerts);
    }

    protected void setCategoryInfoText(boolean mainSwitchState) {
        // The view is null before binding and after onDestroyView clears it.
        if (categoryInfoText == null) {
            return;
        }

        if (mainSwitchState) {
            categoryInfoText.setText(R.string.news_category_info_text_alerts_on);
        } else {
            categoryInfoText.setText(R.string.news_category_info_text_alerts_off);
        }
    }

    protected void afterViewsMyAlertsFragment() {
        setupMainSwitch();
        myAlertsEnableLabel.setOnClickListener(view -> {
            // The dialog needs six taps before any earlier tap's reset fires: taps at 0, 0.3, 0.6,
            // 0.9 and 1.2 s raise the count to 5, so a sixth tap at 1.5 s sees 5 > 4.
            if (tapCount > 4) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle("Your device id");
                // The Firebase token is shown as the device id; Copy puts it on the clipboard, and
                // Email sends it to the organization's info address with the organization name and
                // id in the subject.
                builder.setMessage(firebaseTokenService.getToken());
                builder.setCancelable(false);

                // The button handlers dismiss through myDeviceIdDialog, which is assigned at
                // create() before any button can be clicked.
                builder.setNegativeButton(getString(R.string.Ok), (dialogInterface, i) -> myDeviceIdDialog.dismiss());
                builder.setNeutralButton("Copy", (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                    ClipboardManager clipboard = (ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", firebaseTokenService.getToken());
                    clipboard.setPrimaryClip(clip);
                    toaster.showToast("Your device ID has been copied to the clipboard.") ;
                    myDeviceIdDialog.dismiss();
                });
                builder.setPositiveButton("Email", (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                    Utils.sendMail(mainActivity, organizationManager.getAppSettings().getAboutInfo().getInfoEmail(), String.format("My Device ID - %s (#%d)", organizationManager.getAppSettings().getOrganizationName(), organizationManager.getCurrentOrgId()), firebaseTokenService.getToken());
                    myDeviceIdDialog.dismiss();
                });

                myDeviceIdDialog = builder.create();
                myDeviceIdDialog.show();

                // The next dialog again needs a fresh run of taps.
                tapCount = 0;
            } else {
                tapCount = tapCount + 1;
                // The Handler binds to the calling thread's looper, here the main thread that
                // delivers the click.
                new Handler().postDelayed(() -> resetTapCount(), 2000);
            }
        });
        appThemeService.setTheme(myAlertsEnableContainer);
        appThemeService.setTheme(myAlertsCategoriesContainer);
    }

    /**
     * Setup the main switch by checking if notifications are enabled or not and also adding the onChange listener.
     */
    private void setupMainSwitch() {
        if (!NotificationUtils.isNotificationChannelEnabled(mainActivity, "newschannel")) {
            final String dialogMessage;
            // If the app's notifications are all off, the message is about the app; otherwise it
            // names only the "News" channel.
            if (NotificationUtils.areNotificationsEnabled(mainActivity)) {
                dialogMessage = String.format(getString(R.string.notification_channel_disabled_message), "News");
            } else {
                dialogMessage = getString(R.string.notification_disabled_message);
            }

            // The change listener is removed first, so forcing the switch off cannot subscribe or
            // unsubscribe.
            mainSwitch.setOnCheckedChangeListener(null);
            mainSwitch.setChecked(false);
            mainSwitch.setOnClickListener(view -> {
                // Each tap checks the switch; it is set back to unchecked at once.
                mainSwitch.setChecked(false);

                // The dialog is built on the first tap with the message chosen above, and reused
                // afterwards; later taps only reopen it if it is closed.
                if (notificationDialog == null) {
                    // Icon and button colour are the darker of the navbar colour and the navbar
                    // text colour.
                    int iconColor = DisplayUtils.chooseTheDarkerColor(organizationManager.getAppTheme().getNavbarColor(), organizationManager.getAppTheme().getNavbarTextColor());
                    Drawable iconDrawable = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_warning_white_36);
                    ImageUtils.setColorFilter(iconDrawable, iconColor);

                    notificationDialog = new MaterialDialog.Builder(mainActivity)
                            .cancelable(true)
                            .icon(iconDrawable)
                            .title(R.string.notification_disabled_title)
                            .content(dialogMessage)
                            .negativeColor(iconColor)
                            .positiveColor(iconColor)
                            .negativeText(R.string.dismiss)
                            .positiveText(R.string.open_notification_settings)
                            .onNegative((dialog, which) -> dialog.dismiss())
                            .onPositive((dialog, action) -> {
                                dialog.dismiss();
                                NotificationUtils.openNotificationSettings(mainActivity);
                            })
                            .build();

                    notificationDialog.show();
                } else {
                    if (!notificationDialog.isShowing()) {
                        notificationDialog.show();
                    }
                }
            });
        } else {
            // Clears the disabled-mode click handler, so once the channel is enabled and the
            // screen resumes, taps act as plain toggles.
            mainSwitch.setOnClickListener(null);
            mainSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
                if (!networkCheckerService.checkNetworkAndShowToast()) {
                    // Offline: the toggle is reverted. CompoundButton does not re-notify listeners
                    // for a setChecked made inside its own callback, so the revert does not
                    // recurse.
                    mainSwitch.setChecked(!b);
                    return;
                }

                // A main-switch request is still running; this change is not sent.
                if (mainSwitchChangeInProgress) {
                    return;
                }

                // Acts only while the switch is on screen and differs from the last value acted
                // on.
                if (mainSwitch.isShown() && mainSwitchState != mainSwitch.isChecked()) {
                    mainSwitchChangeInProgress = true;
                    mainSwitchState = mainSwitch.isChecked();
                    setCategoryInfoText(mainSwitchState);

                    // Preferences and the state event change only when the stored value differs,
                    // for example when the server check flips the switch.
                    if (preferencesManager.isMyAlertsEnabled(organizationManager.getCurrentOrgId()) != mainSwitchState) {
                        preferencesManager.setMyAlertEnabled(organizationManager.getCurrentOrgId(), mainSwitchState);
                        Bus.post(new MyAlertsStateChangedEvent(mainSwitchState));
                    }

                    // A null category marks a main-switch request; subscribe clears
                    // mainSwitchChangeInProgress only for that case.
                    subscribe(mainSwitchState, null);
                }
            });

            // The initial state comes from preferences; checkIfSubscribed may later override it
            // with the server's answer.
            final boolean isListMyAlertsEnabled = preferencesManager.isMyAlertsEnabled(organizationManager.getCurrentOrgId());
            mainSwitch.setChecked(isListMyAlertsEnabled);
            setCategoryInfoText(isListMyAlertsEnabled);

            myAlertsCategories.setAdapter(categorySubscriptionAdapter);

            if (!loaded) {
                loaded = true;
                checkIfSubscribed();
            }
        }
    }

    protected void checkIfSubscribed() {
        // Progress shows for the whole request. On an error response, a null body or an exception,
        // progress is hidden and the switch keeps its local state.
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        BoolResult subscribed = null;
        try {
            final Response<BoolResult> response = apiClient.instance().isSubscribed(organizationManager.getCurrentOrgId(), firebaseTokenService.getToken()).execute();
            subscribed = response.isSuccessful() ? response.body() : null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Hides progress only on the failure path; success paths hide it further down.
            if (subscribed == null) {
                ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
            }
        }

        if (subscribed == null) {
            return;
        }

        checkIfSubscribedDone(subscribed.isResult());
        // When subscribed, checkIfSubscribedDone hides the progress itself
        if (!subscribed.isResult()) {
            ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
        }
    }

    protected void checkIfSubscribedDone(boolean isSubscribed) {
        // paused comes from the base class; while paused, neither progress nor the switch is
        // touched.
        if (paused) {
            return;
        }

        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
        // The switch is set only if it differs. The change fires the listener as if the user had
        // toggled it, which updates preferences and sends a subscribe request.
        if (mainSwitch != null && mainSwitch.isChecked() != isSubscribed) {
            mainSwitch.setChecked(isSubscribed);
        }
    }

    protected void subscribe(boolean subscribed, Integer categoryId) {
        // Sends the token, the on/off flag and a category id (null for the main switch). An HTTP
        // error leaves the body null, so no error toast is shown, but a category list is still
        // redrawn.
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        Subscription subscription = new Subscription();
        subscription.setDeviceId(firebaseTokenService.getToken());
        subscription.setSubscribe(subscribed);
        subscription.setCategoryId(categoryId);

        ApiOperationResult operationResult = null;
        try {
            final Response<ApiOperationResult> response = apiClient.instance().subscribe(organizationManager.getCurrentOrgId(), subscription).execute();
            operationResult = response.body();

            if (categoryId != null && operationResult != null && operationResult.isSuccess()) {
                // On success the adapter records the category's new state.
                categorySubscriptionAdapter.updateNewsfeedCategorySubscription(categoryId, subscribed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions give the generic toast; operationResult stays null, so the failure
            // toast below is skipped.
            toaster.showToast(R.string.something_went_wrong_try_again);
        } finally {
            ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
            if (operationResult != null && !operationResult.isSuccess()) {
                toaster.showToast("Subscription error: " + operationResult.getMessage());
            }
            if (categoryId != null && (operationResult == null || !operationResult.isSuccess())) {
                // On failure the list is redrawn from adapter data this method did not change.
                // runOnUiThread is needed because this method runs on a background thread.
                mainActivity.runOnUiThread(categorySubscriptionAdapter::notifyDataSetChanged);
            }
            if (categoryId == null) {
                // Only main-switch requests unlock the switch, so a category request never clears
                // a switch change in progress.
                mainSwitchChangeInProgress = false;
            }
        }
    }

    @Subscribe
    public void onNewsfeedCategorySubscriptionChanged(NewsfeedCategorySubscriptionChangedEvent categorySubscriptionChanged) {
        // Forwards the category id and flag from the event to subscribe.
        subscribe(categorySubscriptionChanged.isSubscribed(), categorySubscriptionChanged.getCategoryId());
    }

    @Override
    public void onResume() {
        // Reruns setupMainSwitch so that coming back from system notification settings switches
        // mode; mainSwitch is null before the views are bound.
        super.onResume();
        Bus.register(this);
        if (mainSwitch != null) {
            setupMainSwitch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered while paused, so settings and category events are not handled in the
        // background.
        Bus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }
}
