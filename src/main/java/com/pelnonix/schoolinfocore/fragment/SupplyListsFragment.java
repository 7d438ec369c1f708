/*
 * Lists the current organization's supply lists and opens a list's items when a row is tapped. A
 * shopping-cart event fetches the retailers for one list, then opens a purchase screen or shows a
 * no-retailer dialog. One in-progress flag spans that request: it is set before the call and
 * cleared on the detached, handled and error paths, and while set, row taps and further cart
 * events are ignored. Cart events are only received between onResume and onPause, while the bus
 * registration is held.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.AsyncAdapterListener;
import com.pelnonix.schoolinfocore.adapter.SupplyListAdapter;
import com.pelnonix.schoolinfocore.event.ShoppingCartClickedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.SupplyList;
import com.pelnonix.schoolinfocore.model.dto.SupplyListAffiliate;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

/**
 * The view, adapter and service fields must be assigned before either after hook runs, since both
 * dereference them without null checks.
 */
public class SupplyListsFragment extends SiaFragmentBase implements AsyncAdapterListener {

    protected RecyclerView recyclerView;

    protected SwipeRefreshLayout refreshLayout;

    protected RandomSponsorBannerView sponsorBanner;

    protected SupplyListAdapter supplyListAdapter;

    protected ApiClient apiClient;

    protected OrganizationManager organizationManager;

    protected PreferencesManager preferencesManager;

    protected Toaster toaster;

    /**
     * True only while an affiliate request is pending or its result is being handled.
     */
    private boolean shoppingCardInProgress;
    /**
     * Both dialogs are cached so later calls reshow one instance instead of stacking new ones.
     */
    private MaterialDialog infoDialog;
    private MaterialDialog noRetailersDialog;

    protected void afterViewsSupplyListsFragment() {
        // Pull-to-refresh is switched off, so the list is loaded only by the adapter's beginLoad.
        refreshLayout.setEnabled(false);
        supplyListAdapter.setSiaCellClickListener((item, view) -> {
            // Blocks navigation while a cart request is pending so the items screen cannot open
            // over the purchase flow.
            if(shoppingCardInProgress)
                return;

            // Assumes the adapter holds only SupplyList items; any other item type throws
            // ClassCastException here.
            SupplyList supplyList = (SupplyList) item;
            SupplyListItemsFragment fragment = SupplyListItemsFragment_.builder().build();
            fragment.setSupplyList(supplyList);
            mainActivity.openFragment(fragment, true);
        });

        supplyListAdapter.initAdapter(recyclerView);

        sponsorBanner.loadNextSponsor();
    }

    protected void afterInjectSupplyListsFragment() {
        supplyListAdapter.setListener(this);
        // The listener is set first so the adapter's loading callbacks reach this fragment from
        // the start.
        supplyListAdapter.beginLoad();
        if (!preferencesManager.isSupplyListShoppingInfoLearned()) {
            if (infoDialog == null) {
                Drawable drawable = ContextCompat.getDrawable(mainActivity, R.drawable.shopping_cart_round);
                ImageUtils.setColorFilter(drawable, organizationManager.getAppTheme().getNavbarColor());
                // Not cancelable, so the positive button is the only way out and the only place
                // the learned flag is stored.
                infoDialog = new MaterialDialog.Builder(mainActivity)
                        .title(R.string.buy_this_list)
                        .content(R.string.shopping_cart_info)
                        .contentGravity(GravityEnum.CENTER)
                        .icon(drawable)
                        .positiveText(R.string.got_it)
                        .onPositive((md, dialogAction) -> {
                            // Persisting before dismissing means the next inject skips the dialog
                            // entirely.
                            preferencesManager.setSupplyListShoppingInfoLearned(true);
                            infoDialog.dismiss();
                        })
                        .cancelable(false)
                        .show();
            } else if (!infoDialog.isShowing()) {
                infoDialog.show();
            }
        }
    }

    @Override
    public void loadingStarted() {

    }

    @Override
    public void loadingFinished(boolean haveError, List<String> errorMessages) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause so the subscription never outlives the resumed
        // state.
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @Subscribe
    public void onShoppingCartClicked(ShoppingCartClickedEvent event) {
        // A second cart tap during a pending request is dropped rather than sending a duplicate
        // call.
        if(shoppingCardInProgress)
            return;

        shoppingCardInProgress = true;
        // The progress indicator shown here is hidden on each of the three completion paths below.
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        apiClient.instance().getSupplyListAffiliates(organizationManager.getCurrentOrgId(), event.getSupplyList().getId())
                .enqueue(new SimpleCallback<List<SupplyListAffiliate>>() {
                    @Override
                    public void success(Response<List<SupplyListAffiliate>> response) {
                        // If the fragment is no longer attached, navigation is skipped but the
                        // flag and progress indicator are still reset.
                        if (!isAdded()) {
                            shoppingCardInProgress = false;
                            ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
                            return;
                        }
                        handleRetailers(response.body(), event.getSupplyList());
                    }

                    @Override
                    public void error(Response<?> errorResponse, String serverMessage, Throwable t) {
                        // Resetting the flag lets the user tap the cart again after the failure
                        // toast.
                        toaster.showToast(R.string.something_went_wrong_try_again);
                        shoppingCardInProgress = false;
                        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
                    }
                });
    }

    private void handleRetailers(List<SupplyListAffiliate> retailers, SupplyList supplyList){
        // A null body or an empty list both fall to the dialog; for example, a body of zero
        // retailers shows "no retailer available".
        if (retailers != null && retailers.size() > 0) {
            BuyThisListFragment buyListFragment = BuyThisListFragment_.builder()
                    .title(getString(R.string.buy_this_list))
                    .build();
            buyListFragment.setRetailers(retailers);
            buyListFragment.setSupplyList(supplyList);
            mainActivity.openFragment(buyListFragment, true);
        } else {
            if (noRetailersDialog == null) {
                Drawable drawable = ContextCompat.getDrawable(mainActivity, R.drawable.shopping_cart_round);
                ImageUtils.setColorFilter(drawable,organizationManager.getAppTheme().getNavbarColor());

                noRetailersDialog = new MaterialDialog.Builder(mainActivity)
                        .title(R.string.no_retailer_available)
                        .icon(drawable)
                        .positiveText(R.string.Ok)
                        .show();
            } else if (!noRetailersDialog.isShowing()) {
                noRetailersDialog.show();
            }
        }
        // Runs after either branch, ending the pending state that began in onShoppingCartClicked.
        shoppingCardInProgress = false;
        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
    }
}
