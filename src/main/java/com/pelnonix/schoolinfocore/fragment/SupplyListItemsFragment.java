/*
 * Shows the items of one supply list and, when retailers exist for it, slides in a themed buy
 * button that leads to the purchase screen. The caller must pass the list through setSupplyList
 * before creation. afterInjectSupplyListItemsFragment then starts the adapter load, and the
 * adapter's loadingFinished callback triggers loadAffiliates, which stores the retailers and calls
 * showBuyButton when there is at least one. isBuyButtonShowing and the button's translation
 * together track whether the button is hidden. Tapping the button hides it again before opening
 * BuyThisListFragment with the stored retailers and list.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.AsyncAdapterListener;
import com.pelnonix.schoolinfocore.adapter.SupplyListItemAdapter;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.animation.AnimatorEndListener;
import com.pelnonix.schoolinfocore.model.dto.SupplyList;
import com.pelnonix.schoolinfocore.model.dto.SupplyListAffiliate;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SupplyListItemView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SupplyListItemsFragment extends SiaFragmentBase implements AsyncAdapterListener, AdapterView.OnItemClickListener {

    protected SiaListView supplyListView;

    protected LinearLayout buyButton;

    protected TextView buyButtonText;

    protected ImageView buyButtonImage;

    protected SupplyListItemAdapter supplyListItemAdapter;

    protected OrganizationManager organizationManager;

    protected ApiClient apiClient;

    /**
     * Translation that parks the button out of view. showBuyButton treats a button sitting exactly
     * at this value as hidden and only then animates it, so every hide must restore this exact
     * value.
     */
    private float buyButtonStartY = -300;

    private SupplyList supplyList;
    /**
     * Set only when the two-step show animation finishes, and cleared by resetBuyButton. While it
     * is true, loadingFinished skips refetching retailers and the after-views hook skips re-hiding
     * the button.
     */
    private boolean isBuyButtonShowing;

    /**
     * Holds the result of the last completed fetch, or an empty list after a non-successful
     * response. It is null until a fetch completes, which onResume checks before reshowing the
     * button.
     */
    private List<SupplyListAffiliate> retailers;

    public void setSupplyList(SupplyList supplyList) {
        this.supplyList = supplyList;
    }

    protected void afterViewsSupplyListItemsFragment() {
        setToolBarTitle(R.string.Supply_Lists);
        supplyListView.setAdapter(supplyListItemAdapter);
        supplyListView.setOnItemClickListener(this);
        buyButton.setClickable(true);

        // Once the button has been shown, it is left where it is rather than moved back to
        // buyButtonStartY and re-themed.
        if (isBuyButtonShowing)
            return;

        buyButton.setTranslationY(buyButtonStartY);
        AppTheme appTheme = organizationManager.getAppTheme();
        buyButton.setBackgroundColor(appTheme.getNavbarColor());
        buyButtonText.setTextColor(appTheme.getNavbarTextColor());

        // The cart icon is wrapped and mutated before tinting, so the navbar text colour is
        // applied to this copy and not to the drawable state shared with other users.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(mainActivity, R.drawable.shopping_cart));
        DrawableCompat.setTint(drawable.mutate(), appTheme.getNavbarTextColor());
        buyButtonImage.setImageDrawable(drawable);
    }

    protected void onBuyButtonClick() {
        // Navigation runs in the click animation's callback. Resetting first hides the button and
        // clears the flag, so a later load can show it again.
        AnimationHelper.animateClick(buyButton, () -> {
            resetBuyButton();
            BuyThisListFragment buyListFragment = BuyThisListFragment_.builder()
                    .title(getString(R.string.buy_this_list))
                    .build();
            buyListFragment.setRetailers(retailers);
            buyListFragment.setSupplyList(supplyList);
            mainActivity.openFragment(buyListFragment, true);
        });

    }

    protected void resetBuyButton() {
        isBuyButtonShowing = false;
        buyButton.setTranslationY(buyButtonStartY);
    }

    /**
     * Runs during creation, so setSupplyList must already have been called. With no list there is
     * nothing to load, and the fragment backs out through the activity.
     */
    protected void afterInjectSupplyListItemsFragment() {
        if (supplyList != null) {
            supplyListItemAdapter.setSupplyListId(supplyList.getId());
            supplyListItemAdapter.setListener(this);
            supplyListItemAdapter.beginLoad();
        } else
            mainActivity.onBackPressed();
    }

    @Override
    public void loadingStarted() {

    }

    @Override
    public void loadingFinished(boolean haveError, List<String> errorMessages) {
        // haveError and errorMessages are ignored. Affiliates are fetched after every finished
        // load unless the button is already showing.
        if (isBuyButtonShowing)
            return;

        loadAffiliates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the button after a pause when retailers were already found, without a new
        // fetch. showBuyButton still returns early while paused is set.
        if (retailers != null && retailers.size() > 0)
            showBuyButton();
    }

    protected void loadAffiliates() {
        try {
            // execute() blocks the calling thread until the response arrives, so this must not run
            // on the main thread.
            Response<List<SupplyListAffiliate>> response = apiClient.instance()
                    .getSupplyListAffiliates(organizationManager.getCurrentOrgId(), supplyList.getId())
                    .execute();

            retailers = response.isSuccessful() ? response.body() : new ArrayList<SupplyListAffiliate>();
            if (retailers.size() > 0)
                showBuyButton();
        } catch (Exception e) {
            // Any failure is only printed. retailers keeps its previous value, and no show is
            // requested.
            e.printStackTrace();
        }
    }

    protected void showBuyButton() {
        if (paused)
            return;

        // The list is moved only while it is still at Y 0, so repeated calls request the shift
        // once.
        if (supplyListView != null && supplyListView.getY() == 0)
            AnimationHelper.move(supplyListView, 0, 190, true, null, 400);

        // Two-stage slide: from -300 the button decelerates to 100 over 400 ms, then accelerates
        // back to 0. A button not at buyButtonStartY, whether already shown or mid-animation, is
        // left alone.
        if (buyButton != null && buyButton.getTranslationY() == buyButtonStartY){
            buyButton.animate()
                    .translationY(100)
                    .setDuration(400)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The view may have been released while the first stage ran, so it is
                            // checked before the second stage is chained.
                            if (buyButton != null){
                                buyButton.animate()
                                        .setInterpolator(new AccelerateInterpolator())
                                        .translationY(0)
                                        .setListener(new AnimatorEndListener() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                isBuyButtonShowing = true;
                                            }
                                        }).start();
                            }
                        }
                    }).start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Gets the row view for the tapped position, passing the clicked view for reuse, and
        // toggles its check. The adapter then rebuilds its checked ids and redraws.
        SupplyListItemView itemView = (SupplyListItemView) supplyListItemAdapter.getView(position, view, parent);
        itemView.toggleCheck();

        if (supplyListItemAdapter != null){
            supplyListItemAdapter.reloadCheckedIds();
            supplyListItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter release its own resources when the fragment is destroyed.
        if (supplyListItemAdapter != null)
            supplyListItemAdapter.onDestroy();
    }
}
