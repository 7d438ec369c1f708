/*
 * Shows public conversations as a flat list of owner headers, each followed by that owner's
 * conversations, and filters that list by text. refreshGroups turns the groups into list items
 * held in originalItems and copies them into filteredItems, which is the list the RecyclerView
 * callbacks read. The nested Filter matches text against originalItems and writes the result into
 * filteredItems, so clearing the filter brings back the full list. updateConversationRequestStatus
 * edits a conversation in place; because both lists hold the same item objects, the change shows
 * in either.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.SiaRecyclerViewAdapterBase;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestStatus;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationGroup;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationListGroupItem;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationListHeaderItem;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationListItem;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationModel;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.viewholder.PublicConversationOwnerViewHolder;
import com.pelnonix.schoolinfocore.viewholder.PublicConversationViewHolder;
import com.pelnonix.schoolinfocore.viewholder.SiaViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class PublicConversationAdapter extends SiaRecyclerViewAdapterBase<SiaViewHolder> implements Filterable, StickyHeaderHandler {
    /**
     * Total conversations in the groups last passed to refreshGroups; headers are not counted.
     */
    @Getter
    private int conversationCount;

    @Setter
    private IClickListener<PublicConversationModel> clickListener;

    protected Context context;

    /**
     * originalItems is the full mapped list and filteredItems is what is displayed. They are
     * separate ArrayList objects, so clearing one in the filter leaves the other intact.
     */
    private List<PublicConversationListItem> originalItems = new ArrayList<>();
    private List<PublicConversationListItem> filteredItems = new ArrayList<>();
    private final PublicConversationFilter filter = new PublicConversationFilter();
    protected AppThemeService appThemeService;

    /**
     * Values the items' getViewType is expected to return; onCreateViewHolder picks a layout and
     * holder from them.
     */
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_ITEM = 2;

    public void refreshGroups(List<PublicConversationGroup> groups) {
        // Reset before mapping, since mapItems adds to the count rather than setting it.
        conversationCount = 0;
        if(groups == null || groups.size() == 0) {
            if(recyclerView != null) {
                // Dropping cached view holders before notifyDataSetChanged makes the list build
                // fresh holders for the new data.
                recyclerView.getRecycledViewPool().clear();
            }
            originalItems.clear();
            filteredItems.clear();
            notifyDataSetChanged();
            showEmptyView();
        }
        else if(groups.size() > 0) {
            List<PublicConversationListItem> mappedItems = mapItems(groups);
            // Two copies of the mapped list, so later filtering changes filteredItems without
            // touching originalItems.
            originalItems = new ArrayList<>(mappedItems);
            filteredItems = new ArrayList<>(mappedItems);
            if(recyclerView != null) {
                recyclerView.getRecycledViewPool().clear();
            }
            notifyDataSetChanged();
            showList();
        }
        // Runs on both the empty and the filled path, after the visible view has been chosen.
        onAdapterReady();
    }

    /**
     * For each group, adds a header item and then one item per conversation, tagged with the
     * owner's full name. Example: groups with 3 and 2 conversations give 7 items (header, 3 items,
     * header, 2 items) and add 5 to conversationCount.
     */
    private List<PublicConversationListItem> mapItems(List<PublicConversationGroup> groups) {
        List<PublicConversationListItem> items = new ArrayList<>();
        for(PublicConversationGroup group : groups) {
            items.add(new PublicConversationListHeaderItem(group));
            conversationCount += group.getPublicConversations().size();
            for (PublicConversationModel publicConversationModel : group.getPublicConversations()) {
                items.add(new PublicConversationListGroupItem(publicConversationModel, group.getOwner().getFullName()));
            }
        }
        return items;
    }

    protected void onAdapterReady() {
        if(onAdapterReadyCallback != null)
            onAdapterReadyCallback.run();
    }

    /**
     * The null checks let this run before the recycler or empty view has been assigned.
     */
    protected void showEmptyView() {
        if(recyclerView != null)
            recyclerView.setVisibility(View.GONE);
        if(emptyView != null)
            emptyView.setVisibility(View.VISIBLE);

    }

    protected void showList() {
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if(recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position indexes filteredItems, matching getItemCount.
        return filteredItems.get(position).getViewType();
    }

    @Override
    public SiaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         if(viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_public_conversation, parent, false);
            return new PublicConversationViewHolder(view, appThemeService);
        }
        if(viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_public_conversation_owner, parent, false);
            return new PublicConversationOwnerViewHolder(view, appThemeService);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(SiaViewHolder holder, int i) {
        holder.setDisableAnimation(true);
        // The casts below rely on holder type following item type. PublicConversationViewHolder
        // must only hold group items and PublicConversationOwnerViewHolder only header items, as
        // set up through getItemViewType and onCreateViewHolder.
        PublicConversationListItem item = filteredItems.get(i);
        if(holder instanceof PublicConversationViewHolder) {
            PublicConversationListGroupItem publicConversationListGroupItem = (PublicConversationListGroupItem)item;
            ((PublicConversationViewHolder)holder).bind(publicConversationListGroupItem.getConversation(), clickListener);
        }
        else if(holder instanceof PublicConversationOwnerViewHolder){
            PublicConversationListHeaderItem publicConversationListHeaderItem = (PublicConversationListHeaderItem)item;
            ((PublicConversationOwnerViewHolder)holder).bind(publicConversationListHeaderItem.getOwner());
        }
    }

    @Override
    public void onViewRecycled(SiaViewHolder holder) {
        super.onViewRecycled(holder);
        // Only owner header holders have extra cleanup to run when their view is recycled.
        if (holder instanceof PublicConversationOwnerViewHolder) {
            ((PublicConversationOwnerViewHolder)holder).recycle();
        }
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Gives the displayed list rather than originalItems, so positions agree with the
     * RecyclerView.
     */
    @Override
    public List<?> getAdapterData() {
        return filteredItems;
    }


    /**
     * Works in the two steps set by android.widget.Filter: performFiltering on a worker thread,
     * then publishResults on the main thread.
     */
    private class PublicConversationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Lowercased and trimmed, so "  Math " becomes "math". A blank string gives null
            // values, which publishResults reads as show everything.
            String filterString = charSequence.toString().toLowerCase().trim();
            FilterResults filterResults = new FilterResults();
            if (StringUtils.isNullOrEmpty(filterString)) {
                filterResults.values = null;
            } else {
                List<PublicConversationListItem> filteredList = new ArrayList<>();
                applyFilter(filteredList, originalItems, filterString);
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            }
            return filterResults;
        }

        /**
         * Keeps the original order. Headers and conversations each pass or fail on their own
         * matchesFilter, so a header can remain without any of its conversations, or the reverse.
         */
        private void applyFilter(List<PublicConversationListItem> filteredList, List<PublicConversationListItem> items, String filterString) {
            if (items == null) {
                return;
            }
            for (PublicConversationListItem item : items) {
                if (item.matchesFilter(filterString)) {
                    filteredList.add(item);
                }
            }
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Non-null values mean a real search: a non-empty result replaces the displayed items,
            // while an empty one only switches to the empty view.
            if (results.values != null) {
                final ArrayList<PublicConversationListItem> filteredList = (ArrayList<PublicConversationListItem>) results.values;
                animationAdapter.setEnableAnimation(false);
                if(filteredList.size() > 0) {
                    filteredItems.clear();
                    if(recyclerView != null) {
                        recyclerView.getRecycledViewPool().clear();
                    }
                    filteredItems.addAll(filteredList);
                    notifyDataSetChanged();
                    showList();
                }
                else {
                    showEmptyView();
                }
            } else {
                // Null values mean the filter text was blank, so the full originalItems list is
                // shown again.
                filteredItems.clear();
                if(recyclerView != null) {
                    recyclerView.getRecycledViewPool().clear();
                }
                filteredItems.addAll(originalItems);
                notifyDataSetChanged();
                showList();
            }
        }
    }

    /**
     * Finds the first conversation item in originalItems whose id equals conversationId. It sets
     * that item's join request status and a current UTC request time, then redraws the item at its
     * position in filteredItems. Items are shared between the lists, so the change also appears in
     * the filtered view. Header items are skipped, and nothing happens when no id matches.
     */
    public void updateConversationRequestStatus(UUID conversationId, ConversationJoinRequestStatus requestStatus) {
        for (PublicConversationListItem item : originalItems) {
            if(!(item instanceof PublicConversationListGroupItem)) {
                continue;
            }
            PublicConversationListGroupItem publicConversationListGroupItem = (PublicConversationListGroupItem)item;
            PublicConversationModel publicConversationModel = publicConversationListGroupItem.getConversation();
            if(!publicConversationModel.getId().equals(conversationId)) {
                continue;
            }
            publicConversationModel.setJoinRequestStatus(requestStatus);
            publicConversationModel.setJoinRequestedAt(DateTime.now(DateTimeZone.UTC));
            publicConversationListGroupItem.setConversation(publicConversationModel);
            notifyItemChanged(filteredItems.indexOf(item));
            break;
        }
    }
}
