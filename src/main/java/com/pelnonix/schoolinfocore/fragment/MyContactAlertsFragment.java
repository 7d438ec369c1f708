/*
 * Lists contact alert categories through ContactSubscriptionAdapter and reacts to event-bus
 * messages only while resumed. Loaded settings and the global on/off state are passed to the
 * adapter. A row toggle is sent to the server as a subscription for this device. The adapter is
 * changed only after the server reports success; otherwise the list is redrawn.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.widget.ListView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactSubscriptionAdapter;
import com.pelnonix.schoolinfocore.event.ContactSubscriptionChangedEvent;
import com.pelnonix.schoolinfocore.event.MyAlertSettingsLoadedEvent;
import com.pelnonix.schoolinfocore.event.MyAlertsStateChangedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.Subscription;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * The contacts' newsfeed categories the user can subscribe to for alerts.
 */
@EFragment(R.layout.fragment_my_contact_alerts)
public class MyContactAlertsFragment extends SiaFragmentBase {

    @ViewById
    protected ListView myContactAlertsList;

    @Bean
    protected ContactSubscriptionAdapter contactSubscriptionAdapter;

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected FirebaseTokenService firebaseTokenService;

    @Bean
    protected Toaster toaster;

    @AfterViews
    protected void afterViewsMyContactAlertsFragment() {
        myContactAlertsList.setAdapter(contactSubscriptionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause. Events posted while the fragment is not
        // resumed are not delivered to it.
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    /**
     * No thread mode is given, so this runs on the posting thread. subscribe itself hands the work
     * to a background thread.
     */
    @Subscribe
    public void onSubscriptionChanged(ContactSubscriptionChangedEvent event) {
        subscribe(event.isSubscribed(), event.getCategoryId());
    }

    /** The contact's category on or off for the device, as the contact details' alerts tab does it. */
    @Background
    protected void subscribe(boolean subscribed, int categoryId) {
        // The progress indicator is shown before the blocking call and hidden in the finally
        // block, on every path including exceptions.
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        Subscription subscription = new Subscription();
        // The token from firebaseTokenService identifies this device to the server.
        subscription.setDeviceId(firebaseTokenService.getToken());
        subscription.setSubscribe(subscribed);
        subscription.setCategoryId(categoryId);

        ApiOperationResult operationResult = null;
        try {
            // execute() blocks until the response arrives, which is why this method runs in the
            // background.
            final Response<ApiOperationResult> response = apiClient.instance().subscribe(organizationManager.getCurrentOrgId(), subscription).execute();
            operationResult = response.body();
            // The adapter is updated only when the HTTP call succeeded, a body came back, and that
            // body reports success.
            if (response.isSuccessful() && operationResult != null && operationResult.isSuccess()) {
                contactSubscriptionAdapter.subscriptionChanged(categoryId, subscribed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toaster.showToast(R.string.something_went_wrong_try_again);
        } finally {
            ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
            // A body that reports failure shows the server's message. An HTTP error with no body
            // adds no toast here.
            if (operationResult != null && !operationResult.isSuccess()) {
                toaster.showToast("Subscription error: " + operationResult.getMessage());
            }
            // Any result other than reported success redraws the list on the UI thread, so a
            // toggled row goes back to the adapter's unchanged state. Example: an exception gives
            // the generic toast, the progress is hidden, and the list is redrawn.
            if (operationResult == null || !operationResult.isSuccess()) {
                mainActivity.runOnUiThread(contactSubscriptionAdapter::notifyDataSetChanged);
            }
        }
    }

    /**
     * Delivered on the main thread because the adapter backs a visible list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyAlertSettingsLoaded(MyAlertSettingsLoadedEvent event) {
        contactSubscriptionAdapter.setMyAlerts(event.getAlertSettings());
    }

    @Subscribe
    public void onMyAlertsStateChanged(MyAlertsStateChangedEvent event) {
        // Runs on the posting thread, since no thread mode is set.
        contactSubscriptionAdapter.setAllEnabled(event.isEnabled());
    }
}
