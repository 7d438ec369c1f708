/*
 * Shows the top-level video tours as a RecyclerView list whose rows fade in one after another on
 * the first display. loadItems sorts the incoming nodes with DataNodeComparator, copies them into
 * the adapter's own list and redraws everything. View holders are created invisible and
 * onBindViewHolder starts a staggered fade until the last row has been bound, after which
 * animation stays off for the life of the adapter.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.SiaRecyclerViewAdapterBase;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.comparator.DataNodeComparator;
import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;
import com.pelnonix.schoolinfocore.viewholder.VideoTourRootItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class VideoTourRootViewAdapter extends SiaRecyclerViewAdapterBase<VideoTourRootItemViewHolder> {

    private IClickListener<VideoTourDataNode> clickListener;
    private DataNodeComparator dataNodeComparator;
    /**
     * Starts false and only ever becomes true, once the last position is bound.
     */
    private boolean disableAnimation;

    /**
     * Owned by the adapter: loadItems copies into it, so later changes to the caller's list do not
     * reach the rows.
     */
    private List<VideoTourDataNode> items;

    @RootContext
    protected Context context;

    public VideoTourRootViewAdapter() {
        items = new ArrayList<>();
        dataNodeComparator = new DataNodeComparator();
    }

    public void setClickListener(IClickListener<VideoTourDataNode> clickListener) {
        this.clickListener = clickListener;
    }

    public void loadItems(List<VideoTourDataNode> items) {

        // A null list is ignored and the rows already shown stay as they were.
        if (items == null) {
            return;
        }

        // Sorting works on the caller's list in place, so the caller sees the new order too.
        sortItems(items);

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public VideoTourRootItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_tour_root_item_view, parent, false);
        
        //Start invisible so the item can fade in while the animation is enabled
        if (!disableAnimation) {
            view.setAlpha(0);
        }

        return new VideoTourRootItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoTourRootItemViewHolder holder, int position) {
        holder.bind(items.get(position), clickListener);
        
        if (!disableAnimation) {
            // Each row waits position times 200 ms and then fades in over 500 ms; row 3, for
            // example, starts at 600 ms and is fully visible at 1100 ms.
            holder.itemView.postDelayed(() -> holder.itemView.animate().setDuration(500).alpha(1).start(), position * 200);

            // After this, new holders keep full alpha and later loadItems calls show rows at once
            // without fading.
            if (position + 1 == getItemCount()) {
                disableAnimation = true;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void sortItems(List<VideoTourDataNode> items) {
        try {
            Collections.sort(items, dataNodeComparator);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
