/*
 * Fetches the current organization's supply lists from the API through AsyncAdapter's load cycle.
 * The request is annotated to run in the background, and the result is annotated to be handed back
 * on the UI thread.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.SupplyList;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import retrofit2.Response;

@EBean
public class SupplyListAdapter extends AsyncAdapter<SupplyList> {

    @Background
    @Override
    public void beginLoad() {
        super.beginLoad();
    }

    @UiThread
    @Override
    public void loadFinished(List<SupplyList> result) {
        super.loadFinished(result);
    }

    @Override
    protected List<SupplyList> beginLoadInternal() {
        // This stays null and is returned as null when the response is unsuccessful or the request
        // throws.
        List<SupplyList> result = null;
        try {
            Response<List<SupplyList>> response = apiClient.instance().getSupplyLists(organizationManager.getCurrentOrgId()).execute();
            if (response.isSuccessful()) {
                result = response.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
