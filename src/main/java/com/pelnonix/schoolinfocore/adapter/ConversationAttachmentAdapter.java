/*
 * Shows a conversation's attachments in a RecyclerView, newest first, and switches between the
 * list and an empty view. refreshItems is the entry point. A null or empty list goes to
 * showEmptyView. Otherwise the items are sorted and then either loaded whole, when nothing was
 * shown before, or merged in through a DiffUtil result. Every path ends in onAdapterReady, which
 * runs the optional callback held by the base class. The attachments list is the one source for
 * the item count and for binding.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.SiaRecyclerViewAdapterBase;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.ConversationAttachmentDiffUtilCallback;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationAttachmentModel;
import com.pelnonix.schoolinfocore.viewholder.ConversationAttachmentViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationAttachmentAdapter extends SiaRecyclerViewAdapterBase<ConversationAttachmentViewHolder> {

    private final List<ConversationAttachmentModel> attachments = new ArrayList<>();
    private IClickListener<ConversationAttachmentModel> clickListener;

    public void setClickListener(IClickListener<ConversationAttachmentModel> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The caller's list is sorted in place, so it is reordered after this call. For example, two
     * new items arriving while the adapter already holds items take the DiffUtil branch, with move
     * detection turned on by the true argument.
     */
    public void refreshItems(List<ConversationAttachmentModel> newItems) {
        if (newItems == null || newItems.size() == 0) {
            showEmptyView();
            return;
        }
        if (newItems.size() > 0) {
            showList();
            sortItems(newItems);
            if (attachments.size() == 0) {
                //Empty the list and add new items
                itemsAddedToEmptyList(newItems);
            } else {
                final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ConversationAttachmentDiffUtilCallback(attachments, newItems), true);
                refreshUI(newItems, diffResult);
            }
        }
    }

    /**
     * The backing list is replaced before dispatchUpdatesTo. That way, when the RecyclerView
     * applies the insert, remove and move notifications, getItemCount and onBindViewHolder already
     * reflect the new items.
     */
    private void refreshUI(List<ConversationAttachmentModel> newItems, DiffUtil.DiffResult diffResult) {
        attachments.clear();
        attachments.addAll(newItems);
        if (recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
        }
        diffResult.dispatchUpdatesTo(this);
        onAdapterReady();
    }

    protected void showList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the data and the recycled views and notifies a full change. Only then does it hide
     * the list and show the empty view.
     */
    protected void showEmptyView() {
        if (recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
        }
        attachments.clear();
        notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        onAdapterReady();
    }

    /**
     * Runs only when nothing was shown before, so it issues a full notifyDataSetChanged instead of
     * a diff.
     */
    protected void itemsAddedToEmptyList(List<ConversationAttachmentModel> newItems) {
        attachments.clear();
        attachments.addAll(newItems);
        if (recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
        }
        notifyDataSetChanged();
        onAdapterReady();
    }

    protected void onAdapterReady() {
        if (onAdapterReadyCallback != null)
            onAdapterReadyCallback.run();
    }

    @Override
    public ConversationAttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_attachment, parent, false);
        return new ConversationAttachmentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ConversationAttachmentViewHolder holder, int position) {
        ConversationAttachmentModel attachment = attachments.get(position);
        holder.bind(attachment, clickListener);
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    /**
     * Orders by creation time, newest first. Items created at 09:00 and 11:00 end up as 11:00 then
     * 09:00, because the comparator compares the second item against the first.
     */
    private void sortItems(List<ConversationAttachmentModel> newItems) {
        Collections.sort(newItems, (i1, i2) -> i2.getCreatedAt().compareTo(i1.getCreatedAt()));
    }
}
