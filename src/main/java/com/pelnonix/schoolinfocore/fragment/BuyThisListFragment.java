/*
 * Shows a supply list's name and the retailers passed in through setRetailers. When a retailer is
 * tapped, it reports the purchase to the server and opens the URL the server returns. Both setters
 * must run before the views are bound, and with no supply list the fragment leaves by pressing
 * back. A buyInProgress flag allows one request at a time, and buyDone hides the progress
 * indicator on success and on error alike.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.RetailerAdapter;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.SupplyList;
import com.pelnonix.schoolinfocore.model.dto.SupplyListAffiliate;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The retailers a supply list can be bought from.
 */
@EFragment(R.layout.fragment_buy_this_list)
public class BuyThisListFragment extends SiaFragmentBase {

    @ViewById
    protected TextView buyThisListName;
    @ViewById
    protected RecyclerView buyThisListRetailers;
    @Bean
    protected RetailerAdapter retailerAdapter;
    @Bean
    protected ApiClient apiClient;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected Toaster toaster;

    /**
     * Starts empty, so the adapter gets an empty list when setRetailers is never called.
     */
    private List<SupplyListAffiliate> retailers = new ArrayList<>();
    private SupplyList supplyList;
    private boolean buyInProgress;

    public void setRetailers(List<SupplyListAffiliate> retailers) {
        this.retailers = retailers;
    }

    public void setSupplyList(SupplyList supplyList) {
        this.supplyList = supplyList;
    }

    @AfterViews
    protected void afterViewsBuyThisListFragment() {
        // A missing supply list means there is nothing to show, so the fragment backs out before
        // touching any view.
        if (supplyList == null) {
            mainActivity.onBackPressed();
            return;
        }

        buyThisListName.setText(supplyList.getName());
        retailerAdapter.setClickListener(this::buyFromRetailer);
        retailerAdapter.initAdapter(buyThisListRetailers);
        retailerAdapter.loadRetailers(retailers);
    }

    private void buyFromRetailer(SupplyListAffiliate retailer) {
        // Taps while a request is pending are ignored; buyDone clears the flag.
        if (buyInProgress)
            return;

        buyInProgress = true;
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        apiClient.instance().trackBuySupplyList(organizationManager.getCurrentOrgId(), supplyList.getId(), retailer.getName())
                .enqueue(new SimpleCallback<ResponseBody>() {
                    @Override
                    public void success(Response<ResponseBody> response) {
                        String url = null;
                        try {
                            // The body is read as plain text and taken as the retailer URL; a
                            // missing body or a read failure leaves url null, which buyDone
                            // reports as an error.
                            url = response.body() != null ? response.body().string() : null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        buyDone(retailer, url);
                    }

                    @Override
                    public void error(Response<?> errorResponse, String serverMessage, Throwable t) {
                        // Any failed call takes the same path as an empty body.
                        buyDone(retailer, null);
                    }
                });
    }

    private void buyDone(SupplyListAffiliate retailer, String url) {
        // Reset before the paused check, so a later tap still works and the progress indicator
        // never stays on screen.
        buyInProgress = false;
        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);

        // A result that arrives while the fragment is paused is dropped without opening anything.
        if (paused)
            return;

        // Null, empty and whitespace-only URLs show a retry toast.
        if (StringUtils.isNullOrWhiteSpace(url)) {
            toaster.showToast(R.string.something_went_wrong_try_again);
            return;
        }

        url = url.trim();
        // The app settings choose between an external browser and an in-app WebFragment titled
        // with the retailer name; the URL was trimmed first because the plain-text body may carry
        // surrounding whitespace or a newline.
        if (organizationManager.getAppSettings().isOpenSupplyListBuyListInBrowser()) {
            Utils.openUrlInBrowser(mainActivity, url);
        } else {
            WebFragment fragment = WebFragment_.builder().title(retailer.getName()).build();
            fragment.setUrl(url);
            mainActivity.openFragment(fragment, true);
        }
    }
}
