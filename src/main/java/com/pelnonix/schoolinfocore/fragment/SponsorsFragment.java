/*
 * Shows an organization's sponsors in the generic list of OfflineFragmentBase and opens a
 * sponsor's URL when its cell is tapped, either through an external ACTION_VIEW intent or in
 * WebFragment, depending on the app settings. Each tap on a sponsor that is not empty is then
 * reported to the API with sponsorHit. The sponsors content is marked as seen for the current
 * organization on every resume and once more on destroy.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Intent;
import android.net.Uri;

import com.pelnonix.schoolinfocore.adapter.SponsorAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.network.ApiClient;

public class SponsorsFragment extends OfflineFragmentBase {

    protected ApiClient apiClient;

    protected SponsorAdapter sponsorAdapter;

    @Override
    public void onResume() {
        super.onResume();
        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.SPONSORS);
    }

    protected void afterViewsSponsorsFragment() {
        // Runs before the adapter is set up and the items load.
        forceHideSponsor();
        sponsorAdapter.setSiaCellClickListener((model, cell) -> {
            final SponsorDataNode sponsor = (SponsorDataNode) model;

            // Empty entries neither open a link nor count as a click.
            if (sponsor.isEmpty())
                return;

            if (organizationManager.getAppSettings().isOpenAllLinksInBrowser()) {
                try {
                    // Uri.parse on a null URL and startActivity with no matching app both throw,
                    // and both end in the catch below.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getUrl()));
                    mainActivity.startActivity(intent);
                } catch (Exception e) {
                    // No app could open the link; ignore.
                }
            } else {
                WebFragment.openUrl(mainActivity, sponsor.getName(), sponsor.getUrl(), false);
            }

            // Reached in both link modes, even when the browser launch threw.
            trackClick(sponsor);
        });
        // enableFilter is handed to initAdapter as a callback; item loading starts only after the
        // adapter is initialized.
        sponsorAdapter.initAdapter(recyclerView, () -> enableFilter(sponsorAdapter));
        sponsorAdapter.loadItems();
    }

    protected void trackClick(SponsorDataNode sponsor) {
        try {
            // Errors are only printed; SponsorsFragment_ overrides this method to run it on a
            // background executor.
            apiClient.instance().sponsorHit(organizationManager.getCurrentOrgId(), sponsor.getNodeId()).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sponsorAdapter != null)
            sponsorAdapter.onDestroy();
        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.SPONSORS);
    }
}
