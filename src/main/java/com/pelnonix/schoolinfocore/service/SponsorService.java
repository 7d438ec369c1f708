/*
 * Keeps the current organization's list of displayable sponsors, hands them out in rotation, and
 * batches sponsor hit statistics for upload. The list is built when first needed from
 * ContentManager, or rebuilt when a SponsorsChangedEvent arrives. It keeps only sponsors that have
 * a banner for this device's form factor, and their banner URLs go to ResourceCachingService for
 * early download. Statistics are stored through PreferencesManager as they arrive and are sent
 * once 50 are buffered or when a caller forces it. isSendingStats allows only one upload at a
 * time, and the methods that touch the list or the statistics lock on the instance.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.pelnonix.schoolinfocore.event.content.SponsorsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.SponsorHitStatistics;
import com.pelnonix.schoolinfocore.model.dto.SponsorStats;
import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.RootContext;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class SponsorService {

    /**
     * Number of stored statistics at which an unforced sendStats starts an upload.
     */
    private static final int STAT_BUFFER_SIZE = 50;

    @Bean
    protected ContentManager contentManager;

    @Bean
    protected ResourceCachingService resourceCachingService;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected ApiClient apiClient;

    @RootContext
    protected Context context;

    /**
     * Stays null until the first successful load. An empty list counts as not loaded, so the next
     * getNextSponsor tries to load again.
     */
    private List<SponsorDataNode> validSponsors;

    /**
     * True while an upload is in flight. It is set and cleared only while this object's lock is
     * held.
     */
    private boolean isSendingStats;

    public SponsorService() {
        // Registering with Bus puts the @Subscribe handler onSponsorsChanged in place.
        Bus.register(this);
    }

    public synchronized SponsorDataNode getNextSponsor() {
        initSponsors(null);

        if (validSponsors == null || validSponsors.size() == 0) {
            return null;
        }

        // The rotation position is kept per organization in PreferencesManager. Example: with 3
        // sponsors and stored index 2, the third sponsor is returned and 3 is stored; on the next
        // call 3 ≥ 3 wraps to 0 and 1 is stored.
        int currentIndex = preferencesManager.getCurrentSponsorIndex(organizationManager.getCurrentOrgId());
        if (validSponsors.size() <= currentIndex) {
            currentIndex = 0;
        }

        SponsorDataNode result = validSponsors.get(currentIndex);
        preferencesManager.addOrUpdateCurrentSponsorIndex(currentIndex + 1, organizationManager.getCurrentOrgId());
        return result;
    }

    public String getSponsorImageUrl(SponsorDataNode sponsorDataNode) {
        // TODO: add a null check instead on the calling function
        if (sponsorDataNode == null) {
            return null;
        }

        // Tablets get the tablet banner and other devices the phone banner, the same rule
        // isSponsorValid uses to accept a sponsor.
        boolean isTablet = Utils.isTablet(context);
        return isTablet ? sponsorDataNode.getBannerTabletUrl() : sponsorDataNode.getBannerUrl();
    }

    public synchronized void addStat(SponsorHitStatistics stat) {
        // The stat is stored first, so it is kept even when no upload starts.
        preferencesManager.addSponsorStat(stat);
        sendStats(false);
    }

    public synchronized void sendStats(boolean force) {
        SponsorStats currentStats = new SponsorStats(preferencesManager.getSponsorStats());
        int statsCount = currentStats.getStats().size();

        // Example: with 30 stored stats, sendStats(false) returns without sending, while
        // sendStats(true) sends all 30. Nothing is sent while another upload is in flight.
        if (isSendingStats || statsCount == 0 || (!force && statsCount < STAT_BUFFER_SIZE)) {
            return;
        }

        // Records how many of the leading stored stats this request carries.
        final int sentCount = statsCount;
        isSendingStats = true;

        // TODO: think about having timeout, maybe if the fetch isn't finished fallback to 'clear' stats
        apiClient.instance().sendSponsorStats(currentStats).enqueue(new SimpleCallback<ApiOperationResult>() {

            @Override
            public void success(Response<ApiOperationResult> response) {
                // Takes the same lock as addStat, so no stat can be appended between reading the
                // stored list and clearing it.
                synchronized (SponsorService.this) {
                    // Stats added during the request were appended after the sent ones, so only
                    // entries from sentCount on are put back. Example: 50 sent and 3 added
                    // meanwhile gives 53 stored, and entries 50 to 52 are kept.
                    List<SponsorHitStatistics> allStats = new ArrayList<>(new SponsorStats(preferencesManager.getSponsorStats()).getStats());
                    preferencesManager.clearSponsorStats();
                    for (int i = sentCount; i < allStats.size(); i++) {
                        preferencesManager.addSponsorStat(allStats.get(i));
                    }
                    isSendingStats = false;
                }
            }

            @Override
            public void error(Response<?> response, String message, Throwable t) {
                // TODO: clear local storage if stale? or it doesn't matter since we overwrite it with the next stats
                synchronized (SponsorService.this) {
                    // On error the stored stats are left as they are, so they go out with the next
                    // upload.
                    isSendingStats = false;
                }
            }

        });
    }

    public synchronized void clearSponsors() {
        if (validSponsors != null) {
            // Emptying the list is enough to make the next initSponsors call reload it.
            validSponsors.clear();
        }
    }

    private synchronized void initSponsors(List<SponsorDataNode> sponsors) {
        // An already loaded list is kept as it is, which is why onSponsorsChanged clears it first.
        if (validSponsors != null && validSponsors.size() > 0) {
            return;
        }

        if (sponsors == null) {
            sponsors = contentManager.getSponsors(false, false);
        }
        // With nothing to load, validSponsors stays null or empty, so a later call tries again.
        if (sponsors == null || sponsors.size() == 0) {
            return;
        }

        validSponsors = new ArrayList<>();
        for (SponsorDataNode sponsor : sponsors) {
            if (isSponsorValid(sponsor)) {
                validSponsors.add(sponsor);
            }
        }

        preCacheSponsorBanners();
    }

    private boolean isSponsorValid(SponsorDataNode sponsorDataNode) {
        boolean isTablet = Utils.isTablet(context);
        // A sponsor is valid when it is non-null, its banner is not disabled, and it has a
        // non-empty banner URL for this form factor. For example, a sponsor with only a phone
        // banner is skipped on a tablet.
        return sponsorDataNode != null &&
                !sponsorDataNode.isDisableBanner() &&
                ((isTablet && !StringUtils.isNullOrEmpty(sponsorDataNode.getBannerTabletUrl()))
                        || (!isTablet && !StringUtils.isNullOrEmpty(sponsorDataNode.getBannerUrl())));
    }

    private void preCacheSponsorBanners() {
        if (validSponsors == null) {
            return;
        }

        List<String> bannerUrls = new ArrayList<>();
        for (SponsorDataNode validSponsor : validSponsors) {
            String bannerUrl = getSponsorImageUrl(validSponsor);
            if (bannerUrl != null) {
                bannerUrls.add(bannerUrl);
            }
        }

        // The screen width is passed as apiSize. With the ResourceCachingService_ singleton that
        // SponsorService_ wires in, the download runs on a background thread and this call does
        // not wait for it.
        resourceCachingService.downloadResources(bannerUrls, Priority.IMMEDIATE, DisplayUtils.getScreenWidth());
    }

    @Subscribe
    public void onSponsorsChanged(SponsorsChangedEvent event) {
        clearSponsors();
        // If the event carries null items, initSponsors falls back to loading from ContentManager.
        initSponsors(event.getItems());
    }

}
