/*
 * Lists portal apps in a RecyclerView, optionally ordered by distance. refreshItems replaces the
 * contents as a whole. The distance flag is read at refresh and at bind time, so set it before
 * refreshing. The click listener and the flag go to each holder at bind, and context must be set
 * before rows are created because the inflater is built from it.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.SiaRecyclerViewAdapterBase;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.viewholder.PortalAppViewHolder;
import com.pelnonix.schoolinfocore.viewholder.SiaViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PortalAdapter extends SiaRecyclerViewAdapterBase<SiaViewHolder> {
    private final List<PortalAppModel> items = new ArrayList<>();

    private boolean distanceMode;

    protected Context context;
    private IClickListener<PortalAppModel> clickListener;

    public void setDistanceMode(boolean distanceMode) {
        this.distanceMode = distanceMode;
    }

    /**
     * A null list just clears the display.
     */
    public void refreshItems(List<PortalAppModel> portalModels) {
        items.clear();

        if (portalModels != null) {
            if (distanceMode) {
                // Sorts the caller's list in place before copying it.
                sortByDistance(portalModels);
            }

            items.addAll(portalModels);
        }

        notifyDataSetChanged();
    }

    private void sortByDistance(List<PortalAppModel> portalModels) {
        Collections.sort(
                portalModels,
                (a1, a2) -> {
                    // If either distance is missing, the pair is ordered by case-sensitive name.
                    // For example, "Zeta" with no distance sorts after "Alpha" at 2.0, while 1.5
                    // and 3.0 are ordered by distance.
                    if (a1.getDistance() == null || a2.getDistance() == null) {
                        return a1.getName().compareTo(a2.getName());
                    }

                    return a1.getDistance().compareTo(a2.getDistance());
                });
    }

    public void setClickListener(IClickListener<PortalAppModel> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public SiaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.portal_app_item, parent, false);

        return new PortalAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SiaViewHolder holder, int position) {
        // Every bound row has animation turned off, whatever its type.
        holder.setDisableAnimation(true);

        // onCreateViewHolder only creates PortalAppViewHolder, so this check always passes here.
        if (holder instanceof PortalAppViewHolder) {
            PortalAppModel item = items.get(position);

            ((PortalAppViewHolder) holder).bind(item, distanceMode, clickListener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
