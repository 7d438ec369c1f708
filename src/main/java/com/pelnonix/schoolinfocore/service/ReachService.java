/*
 * Supplies announcements when the app settings enable them, preferring the response stored in
 * PreferencesManager. With a stored response, it returns that list at once and starts an
 * asynchronous refresh that may replace the store for later calls. Without one, it fetches over
 * the network on the calling thread. Both requests send the server time from the stored response,
 * or 0 when nothing is stored.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.dto.reachmedia.RMAnnouncement;
import com.pelnonix.schoolinfocore.model.dto.reachmedia.RMAnnouncementsResponse;
import com.pelnonix.schoolinfocore.model.dto.v2.ReachSettings;
import com.pelnonix.schoolinfocore.network.SiaCall;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.List;

import retrofit2.Response;

@EBean
public class ReachService
{
    @Bean
    protected ReachMediaRestService reachMediaRestService;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected PreferencesManager preferencesManager;

    /**
     * Returns null when disabled, the cached list when a response is stored, or otherwise the
     * result of a blocking fetch.
     */
    public List<RMAnnouncement> getAnnouncements()
    {
        if (!organizationManager.getAppSettings().getReachSettings().isEnabled())
            return null;

        RMAnnouncementsResponse response = preferencesManager.getReachMediaResponse();
        if (response != null)
        {
            // The refresh result is not waited for; this call still returns the older cached list.
            refreshAnnouncements();
            return response.getAnnouncements();
        }

        return getAnnouncementsOnline();
    }

    private void refreshAnnouncements()
    {
        ReachSettings reachSettings = organizationManager.getAppSettings().getReachSettings();
        if (!reachSettings.isEnabled())
            return;

        RMAnnouncementsResponse cachedResponse = preferencesManager.getReachMediaResponse();
        // 0 is sent when nothing is cached, for example on the very first request.
        String lastServerTimeQueried = "0";
        if (cachedResponse != null)
            lastServerTimeQueried = cachedResponse.getServertime();

        SiaCall<RMAnnouncementsResponse> call = reachMediaRestService.instance().getAnnouncements(
                reachSettings.getFacilityId(),
                reachSettings.getScreenId(),
                lastServerTimeQueried
        );

        call.enqueue(new SimpleCallback<RMAnnouncementsResponse>()
        {
            @Override
            public void success(Response<RMAnnouncementsResponse> response)
            {
                RMAnnouncementsResponse body = response.body();
                // Only a reply with at least one announcement replaces the store, so an empty
                // reply keeps the previous list and server time.
                if (body != null && body.getAnnouncements() != null && body.getAnnouncements().size() > 0)
                    preferencesManager.setReachMediaResponse(body);
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable t)
            {
            }
        });
    }

    /**
     * Runs the request synchronously, blocking the caller. A failed response, an exception or an
     * empty list all give null and leave the store unchanged.
     */
    private List<RMAnnouncement> getAnnouncementsOnline()
    {
        ReachSettings reachSettings = organizationManager.getAppSettings().getReachSettings();
        if (!reachSettings.isEnabled())
            return null;

        RMAnnouncementsResponse cachedResponse = preferencesManager.getReachMediaResponse();
        String lastServerTimeQueried = "0";
        if (cachedResponse != null)
            lastServerTimeQueried = cachedResponse.getServertime();

        SiaCall<RMAnnouncementsResponse> call = reachMediaRestService.instance().getAnnouncements(
                reachSettings.getFacilityId(),
                reachSettings.getScreenId(),
                lastServerTimeQueried
        );

        try
        {
            Response<RMAnnouncementsResponse> response = call.execute();
            if (response.isSuccessful()
                    && response.body() != null
                    && response.body().getAnnouncements() != null
                    && response.body().getAnnouncements().size() > 0)
            {
                preferencesManager.setReachMediaResponse(response.body());
                return response.body().getAnnouncements();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
