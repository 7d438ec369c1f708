/*
 * Holds district organizations in sorted order and can overlay badge counts fetched from the API.
 * refresh replaces the items, sorts them with DistrictOrganizationModelComparator and notifies.
 * When asked, it then calls loadBadgeCounters. That method fetches the subscriptions for the
 * current Firebase token once, caches them, and copies each subscription's badge count onto the
 * organization with the same id.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.comparator.DistrictOrganizationModelComparator;
import com.pelnonix.schoolinfocore.model.dto.OrganizationSubscription;
import com.pelnonix.schoolinfocore.model.local.DistrictOrganizationModel;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class DistrictOrganizationAdapter extends GenericAdapter<DistrictOrganizationModel> {

    protected ApiClient apiClient;

    protected FirebaseTokenService firebaseTokenService;

    private List<OrganizationSubscription> organizationSubscriptions;

    protected void notifyList() {
        notifyDataSetChanged();
    }

    /**
     * The incoming list is sorted in place before it is copied. The existing item list object is
     * kept when there is one.
     */
    public void refresh(List<DistrictOrganizationModel> organizations, boolean laodBadgeCounters) {
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }
        if (organizations != null) {
            sortItems(organizations);
            items.addAll(organizations);
        }
        notifyDataSetChanged();
        if (laodBadgeCounters) {

            loadBadgeCounters();
        }
    }

    /**
     * The request runs synchronously through execute on the caller's thread. A failed or throwing
     * call, or a null body, leaves the cache null, so the next call tries again. Once a body is
     * stored it is reused, and later refreshes apply the same counts without fetching.
     */
    protected void loadBadgeCounters() {
      if (organizationSubscriptions == null) {
        try {
          Response<List<OrganizationSubscription>> result = apiClient.instance().getOrganizationSubscriptions(firebaseTokenService.getToken()).execute();

          if (result.isSuccessful()) {
            organizationSubscriptions = result.body();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if(organizationSubscriptions == null) {
        return;
      }

      // Every pair is checked, so a later subscription for the same organization overwrites an
      // earlier one's count. Organizations with no match keep their current count.
      for (DistrictOrganizationModel organization : items) {
        for (OrganizationSubscription subscription : organizationSubscriptions) {
          if (organization.getId() == subscription.getOrganizationId()) {
            organization.setBadgeCount(subscription.getBadgeCount());
          }
        }
      }
      // Going through notifyList instead of calling notifyDataSetChanged directly lets a subclass
      // change how the update is published.
      notifyList();
    }

    /**
     * Sorting errors are printed and swallowed, so the items are still shown, in whatever order
     * the sort left them.
     */
    private void  sortItems(List<DistrictOrganizationModel> items) {
        try {
            Collections.sort(items, new DistrictOrganizationModelComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
