/*
 * Async list adapter for the items of one supply list, showing each item together with whether the
 * user has checked it. beginLoadInternal first reloads the checked ids from preferences. It then
 * fetches the items for the current organization and the set supplyListId with a blocking Retrofit
 * call, and returns null if the response is unsuccessful or the call throws. getView animates rows
 * only while bus events report that a scroll is in progress.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.SiaListViewScrollEndedEvent;
import com.pelnonix.schoolinfocore.event.SiaListViewScrollStartedEvent;
import com.pelnonix.schoolinfocore.model.dto.SupplyListItem;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.view.SupplyListItemView;
import com.pelnonix.schoolinfocore.view.SupplyListItemView_;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class SupplyListItemAdapter extends AsyncListAdapter<SupplyListItem> {
    /**
     * Replaced as a whole by reloadCheckedIds; getView reads it for every row, so it must be
     * loaded before any row is drawn.
     */
    private List<Integer> checkedIds;
    /**
     * Read by each load; if it is never set, the request goes out with id 0.
     */
    private int supplyListId;

    protected PreferencesManager preferencesManager;
    /**
     * Position of the previously drawn row; compared with the next position to pick the animation
     * direction.
     */
    private int lastPosition;

    /**
     * Written by the two bus subscriber methods and read in getView.
     */
    private AtomicBoolean animationEnabled;

    public SupplyListItemAdapter() {
        // Registered on construction; onDestroy is the matching unregister.
        Bus.register(this);
        animationEnabled = new AtomicBoolean(false);
    }

    public void setSupplyListId(int supplyListId) {
        this.supplyListId = supplyListId;
    }

    @Override
    protected List<SupplyListItem> beginLoadInternal() {
        List<SupplyListItem> result = null;
        // Checked ids are refreshed on every load, before the network call, so they match
        // preferences even when the request then fails.
        reloadCheckedIds();
        try {
            Response<List<SupplyListItem>> response = apiClient.instance().getSupplyListItems(organizationManager.getCurrentOrgId(), supplyListId).execute();
            if (response.isSuccessful()) {
                result = response.body();
            }
        } catch (Exception e) {
            // The exception is only printed, and result stays null.
            e.printStackTrace();
        }

        return result;
    }

    public void reloadCheckedIds() {
        this.checkedIds = preferencesManager.getCheckedSupplyListItems();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SupplyListItemView view;

        if (convertView != null) {
            view = (SupplyListItemView) convertView;
        } else {
            view = SupplyListItemView_.build(context);
        }

        SupplyListItem item = items.get(position);

        // contains compares by equals, so the boxed item id matches a stored id of the same value.
        view.bind(item, checkedIds.contains(item.getId()));

        // For example, with row 4 drawn last, row 5 gets the down animation and row 3 gets the up
        // one; an equal position also gets the up one.
        if (animationEnabled.get()) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    (position > lastPosition) ? R.anim.list_item_animation_down
                            : R.anim.list_item_animation_up);
            view.startAnimation(animation);
        }

        // Updated even while animation is off, so the first animated row of a new scroll compares
        // against the row actually drawn last.
        lastPosition = position;

        return view;
    }

    @Subscribe
    public void onSiaListViewScrollStartedEvent(SiaListViewScrollStartedEvent event) {
        animationEnabled.set(true);
    }

    @Subscribe
    public void onSiaListViewScrollEndedEvent(SiaListViewScrollEndedEvent event) {
        animationEnabled.set(false);
    }

    @Override
    public void onDestroy() {
        Bus.unregister(this);
    }
}
