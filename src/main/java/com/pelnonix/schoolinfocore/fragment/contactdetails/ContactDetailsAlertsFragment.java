/*
 * Lists a contact's newsfeed categories with their subscription state and sends changes to the
 * server. The category list is set by the caller and loaded into the adapter once the views are
 * bound. While the fragment is resumed it listens on the Bus for ContactSubscriptionChangedEvent
 * and turns each one into a subscribe call, which runs on a background thread. That call sends
 * this device's token, the category and the wanted state for the current organization, and marks
 * the matching local categories on success. A progress show/hide broadcast brackets the request,
 * and any outcome other than success redraws the list on the UI thread.
 */
package com.pelnonix.schoolinfocore.fragment.contactdetails;

import android.widget.ListView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactNewsfeedCategorySubscriptionAdapter;
import com.pelnonix.schoolinfocore.event.ContactSubscriptionChangedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.model.dto.Subscription;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

@EFragment(R.layout.fragment_contact_details_alerts)
public class ContactDetailsAlertsFragment extends ContactDetailsFragmentBase {

    @ViewById(R.id.contactDetailsAlertsContainer)
    protected SiaShadowLayout container;

    @ViewById(R.id.contactDetailsAlertsHeader)
    protected TextView header;

    @ViewById(R.id.contactDetailsAlertsListView)
    protected ListView listView;

    @Bean
    protected ContactNewsfeedCategorySubscriptionAdapter categoryAdapter;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected ApiClient apiClient;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected FirebaseTokenService firebaseTokenService;

    @Bean
    protected Toaster toaster;

    /**
     * Starts empty. The list is shared with the adapter through loadCategories and is later
     * updated in place by subscribe.
     */
    private List<NewsfeedCategorySubscription> contactCategories = new ArrayList<>();

    /**
     * Must be called before the views are bound for the categories to appear, because only the
     * after-view hook loads them into the adapter.
     */
    public void setContactCategories(List<NewsfeedCategorySubscription> contactCategories) {
        this.contactCategories = contactCategories;
    }

    @AfterViews
    protected void afterViewsContactDetailsAlertsFragment() {
        appThemeService.setTheme(container, false, false);
        appThemeService.setShadowContainerHeader(header);

        // Without a contact the adapter gets no contact id, but the categories are still loaded
        // and shown.
        if (contact != null) {
            categoryAdapter.setContactId(contact.getNodeId());
        }
        categoryAdapter.loadCategories(contactCategories);
        listView.setAdapter(categoryAdapter);
    }

    /**
     * Runs off the UI thread, which is why the request below may block with execute().
     */
    @Background
    protected void subscribe(boolean subscribed, int categoryId) {
        // Shows the progress indicator. The finally block sends the matching hide broadcast on
        // every path, including exceptions.
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        Subscription subscription = new Subscription();
        subscription.setDeviceId(firebaseTokenService.getToken());
        subscription.setSubscribe(subscribed);
        subscription.setCategoryId(categoryId);

        // Stays null when the request throws or when the response has no body. A non-2xx Retrofit
        // response gives a null body.
        ApiOperationResult operationResult = null;
        try {
            final Response<ApiOperationResult> response = apiClient.instance().subscribe(organizationManager.getCurrentOrgId(), subscription).execute();
            operationResult = response.body();

            // Every category whose id matches gets the new state, but only when the server
            // reported success. A duplicate id updates each copy.
            for (NewsfeedCategorySubscription category : contactCategories) {
                if (operationResult != null && operationResult.isSuccess() && category.getId() == categoryId) {
                    category.setSubscribed(subscribed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            toaster.showToast(R.string.something_went_wrong_try_again);
        } finally {
            ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
            // Three outcomes are possible. If the call succeeded, nothing more happens. If the
            // server replied with a failure, its message is toasted and the list redrawn. If there
            // was no result, there is no extra toast (the catch may have shown one) and the list
            // is redrawn.
            if (operationResult != null && !operationResult.isSuccess()) {
                toaster.showToast("Subscription error: " + operationResult.getMessage());
            }
            if (operationResult == null || !operationResult.isSuccess()) {
                // The adapter must be notified on the UI thread, since this method runs on a
                // background thread.
                mainActivity.runOnUiThread(categoryAdapter::notifyDataSetChanged);
            }
        }
    }

    /**
     * Each event starts a separate background request, with no merging of rapid toggles.
     */
    @Subscribe
    public void onSubscriptionChanged(ContactSubscriptionChangedEvent event) {
        subscribe(event.isSubscribed(), event.getCategoryId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits event delivery to the time
        // the fragment is resumed.
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }
}
