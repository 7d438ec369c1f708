/*
 * Shows chat attachments as RecyclerView cells inflated from collage_item_view. Each cell is bound
 * from one attachment plus the adapter-wide single flag and item size. loadAttachments replaces
 * the whole list and redraws, and the view holder does the per-cell binding.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;
import com.pelnonix.schoolinfocore.viewholder.CollageItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.UiThread;

public class CollageItemAdapter extends RecyclerView.Adapter<CollageItemViewHolder> {

    private final List<ChatAttachment> attachments = new ArrayList<>();

    private boolean single;
    private int itemSize;

    /**
     * The settings are stored before the null check. With a null list, the old attachments and
     * count stay and no redraw is triggered, but any later rebind of existing cells uses the new
     * single and itemSize.
     */
    @UiThread
    public void loadAttachments(List<ChatAttachment> chatAttachments, boolean single, int itemSize) {
        this.single = single;
        this.itemSize = itemSize;
        if (null == chatAttachments) {
            return;
        }

        // Clearing and then copying keeps a list owned by this adapter, so later changes to the
        // caller's list cannot shift positions without a notification.
        attachments.clear();

        attachments.addAll(chatAttachments);
        // Rebinds every visible cell, because the single flag and item size may change for all
        // items and not just the new ones.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CollageItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collage_item_view, parent, false);
        return new CollageItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CollageItemViewHolder holder, int position) {
        holder.bind(attachments.get(position), single, itemSize);
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }
}
