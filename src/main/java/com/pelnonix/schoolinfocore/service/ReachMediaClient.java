/*
 * Retrofit interface for the announcements endpoint. The facility id, screen id and last server
 * time are filled into the path, and the query always asks for active announcements only.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.dto.reachmedia.RMAnnouncementsResponse;
import com.pelnonix.schoolinfocore.network.SiaCall;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ReachMediaClient
{
    @GET("/announcement/list2/{facilityId}/{screenId}/{serverTime}?statuses[]=active")
    SiaCall<RMAnnouncementsResponse> getAnnouncements(@Path("facilityId") int facilityId, @Path("screenId") int screenId, @Path("serverTime") String serverTime);
}
