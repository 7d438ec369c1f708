/*
 * Builds the list of saved organizations for a list adapter: it reads them from preferences, hides
 * any that are members of a saved district, sorts them by name, and then fills in badge counts.
 * loadOrganizations runs in the background, broadcasts a progress show, passes the list to
 * setItems, and refreshes on the UI thread, where notifyList hides the progress. It then starts
 * loadBadgeCounters, which fetches subscriptions with the Firebase token and writes counts back to
 * preferences. If any count changed, it reloads the whole list.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.OrganizationSubscription;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.PreferencesManager;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

@EBean
public class SavedOrganizationAdapter extends GenericAdapter<SavedOrganization> {
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected ApiClient apiClient;
    @Bean
    protected FirebaseTokenService firebaseTokenService;
    /**
     * Holds the filtered, sorted list last built by loadOrganizations; loadBadgeCounters updates
     * these same objects, which were passed to setItems.
     */
    private List<SavedOrganization> items = new ArrayList<>();
    /**
     * Null until a fetch succeeds; once set it is reused and not fetched again by this class.
     */
    private List<OrganizationSubscription> organizationSubscriptions;

    /**
     * REUSE runs the method directly when already on the UI thread instead of posting it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void notifyList() {
        notifyDataSetChanged();
        ProgressIntentReceiver.broadcastProgressHideIntent(context);
    }

    @Background
    public void loadOrganizations() {
        ProgressIntentReceiver.broadcastProgressShowIntent(context);
        List<SavedOrganization> originalList = preferencesManager.getSavedOrganizations();

        // organizations that belong to a saved district are shown through the district only
        List<Integer> districtOrganizationIds = new ArrayList<>();
        for (SavedOrganization org : originalList) {
            if (org.getPortalAppModel() != null && org.getPortalAppModel().isDistrict() && org.getPortalAppModel().getOrganizations() != null) {
                for (PortalAppModel district : org.getPortalAppModel().getOrganizations()) {
                    districtOrganizationIds.add(district.getId());
                }
            }
        }

        // Example: a saved district lists members 5 and 7, and the saved ids are the district, 5
        // and 9; id 5 is dropped, leaving the district and 9.
        List<SavedOrganization> nonDuplicateList = new ArrayList<>();
        for (SavedOrganization item : originalList) {
            if (!districtOrganizationIds.contains(item.getId())) {
                nonDuplicateList.add(item);
            }
        }

        SortSavedOrganizations(nonDuplicateList);

        items = nonDuplicateList;
        setItems(items);
        notifyList();
        // Called after notifyList, so the list is shown before badge data arrives.
        loadBadgeCounters();
    }

    @Background
    protected void loadBadgeCounters() {
        if (organizationSubscriptions == null) {
            try {
                final Response<List<OrganizationSubscription>> response = apiClient.instance()
                        .getOrganizationSubscriptions(firebaseTokenService.getToken()).execute();
                // A failed response or exception leaves the field null, so the method returns
                // early and the next call tries the request again.
                if (response.isSuccessful()) {
                    organizationSubscriptions = response.body();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (organizationSubscriptions == null) {
            return;
        }

        boolean hasChanges = false;
        for (OrganizationSubscription sub : organizationSubscriptions) {
            for (SavedOrganization savedOrg : items) {
                if (savedOrg.getPortalAppModel() != null && savedOrg.getPortalAppModel().getOrganizations() != null && savedOrg.getPortalAppModel().isDistrict()) {
                    // A district's count is the sum of its members' subscription badges; members 5
                    // and 7 with badges 2 and 3 give 5.
                    int count = 0;
                    for (PortalAppModel portalAppModel : savedOrg.getPortalAppModel().getOrganizations()) {
                        for (OrganizationSubscription districtSub : organizationSubscriptions) {
                            if (portalAppModel.getId() == districtSub.getOrganizationId()) {
                                count += districtSub.getBadgeCount();
                            }
                        }
                    }

                    // Once true the flag stays true, so one changed count is enough to trigger the
                    // reload.
                    if (!hasChanges) {
                        hasChanges = savedOrg.getBadgeCount() != count;
                    }
                    savedOrg.setBadgeCount(count);
                    preferencesManager.addOrUpdateOrganization(savedOrg);
                } else if (savedOrg.getId() == sub.getOrganizationId()) {
                    if (!hasChanges) {
                        hasChanges = savedOrg.getBadgeCount() != sub.getBadgeCount();
                    }
                    savedOrg.setBadgeCount(sub.getBadgeCount());
                    preferencesManager.addOrUpdateOrganization(savedOrg);
                }
            }
        }

        if (hasChanges) {
            // The reload re-sorts and redisplays with the new counts, reusing the cached
            // subscriptions rather than sending another request.
            loadOrganizations();
        }
    }

    private void SortSavedOrganizations(List<SavedOrganization> savedOrganizations) {
        // String.compareTo is case-sensitive, so names starting with uppercase letters sort before
        // lowercase ones.
        Collections.sort(savedOrganizations, (SavedOrganization p1, SavedOrganization p2) -> p1.getName().compareTo(p2.getName()));
    }
}
