/*
 * Loads the entries of a country, state and organization picker. It picks one of six API calls
 * based on which of countryId and stateId are set and whether the inherited filter text is
 * present.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.PortalOrganizationSelectorListItem;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

public class PortalOrganizationSelectorListItemAdapter extends GenericAsyncAdapter<PortalOrganizationSelectorListItem> {

    private Integer countryId;
    private Integer stateId;

    public Integer getCountryId() {
        return countryId;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    public Integer getStateId() {
        return stateId;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }

    /**
     * A state id counts only together with a country id. With countryId 5, stateId null and no
     * filter, getPortalStates(5) is called. With stateId 7 but no countryId, the countries list is
     * returned, or the unscoped search when filtered. Any exception yields null.
     */
    @Override
    protected List<PortalOrganizationSelectorListItem> beginLoadInternal() {
        try{
            if (!StringUtils.isNullOrEmpty(filter)) {
                if (stateId != null && countryId != null)
                    return apiClient.instance().searchPortalOrganizations(countryId, stateId, filter).execute().body();
                if (countryId != null)
                    return apiClient.instance().searchPortalOrganizations(countryId, filter).execute().body();
                return apiClient.instance().searchPortalOrganizations(filter).execute().body();
            }
            if (stateId != null && countryId != null)
                return apiClient.instance().getPortalOrganizations(countryId, stateId).execute().body();
            if (countryId != null)
                return apiClient.instance().getPortalStates(countryId).execute().body();
            return apiClient.instance().getPortalCountries().execute().body();
        } catch (Exception ex) {
            return null;
        }
    }
}
