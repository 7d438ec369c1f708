/*
 * Fetches the organization list for one country and state from the API, acting as the data source
 * of a GenericAsyncAdapter.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.Organization;

import java.util.List;

import retrofit2.Response;

public class OrganizationAdapter extends GenericAsyncAdapter<Organization>
{
    /**
     * Stays 0 until setCountryId is called, and is sent unchanged in the request. The same holds
     * for stateId.
     */
    private int countryId;

    public void setCountryId(int countryId) { this.countryId = countryId; }

    private int stateId;

    public void setStateId(int stateId) { this.stateId = stateId; }

    protected List<Organization> beginLoadInternal()
    {
        try
        {
            // execute() blocks the calling thread until the response arrives. body() is null for
            // an unsuccessful HTTP status, and any exception also leads to a null return.
            Response<List<Organization>> organizationsResponse = apiClient.instance().getOrganizations(countryId, stateId).execute();

            return organizationsResponse.body();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return null;
    }
}
