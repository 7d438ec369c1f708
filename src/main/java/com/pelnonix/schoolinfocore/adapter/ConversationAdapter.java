/*
 * Drives a RecyclerView of conversations with infinite scrolling, and keeps it current as socket
 * events arrive. refreshItems sorts each full snapshot. It shows the list or the empty view, and
 * applies a DiffUtil result against the previous snapshot. originalItems holds only conversations.
 * filteredItems is what the adapter exposes for counts, view types and positions, and it may carry
 * a trailing null that renders as the loading footer. The event handlers edit conversation objects
 * shared by both lists, notify the adapter and, for most events, push the changed conversation to
 * the conversation service cache.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.SiaRecyclerViewAdapterBase;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.ConversationDiffUtilCallback;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ILoadMoreListener;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ILongClickListener;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.service.ConversationService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.socket.event.ConversationClosed;
import com.pelnonix.schoolinfocore.socket.event.ConversationDeleted;
import com.pelnonix.schoolinfocore.socket.event.ConversationRenamed;
import com.pelnonix.schoolinfocore.socket.event.ConversationReopened;
import com.pelnonix.schoolinfocore.socket.event.MessageCreatedInConversation;
import com.pelnonix.schoolinfocore.viewholder.ConversationViewHolder;
import com.pelnonix.schoolinfocore.viewholder.RecyclerViewLoadingHolder;
import com.pelnonix.schoolinfocore.viewholder.SiaViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ConversationAdapter extends SiaRecyclerViewAdapterBase<SiaViewHolder> implements Filterable {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    /**
     * Number of rows from the end at which scrolling asks for the next page.
     */
    private static final int visibleItemThreshold = 5;

    private RecyclerView.OnScrollListener loadMoreScrollListener;
    private int totalItemCount, lastVisibleItemPosition;
    /**
     * True from the moment a page is requested until loadMoreCompleted or disableLoadMore, so one
     * scroll gesture triggers at most one request.
     */
    private boolean loading;
    /**
     * Set by disableLoadMore so the scroll listener stays registered but does nothing until
     * enableLoadMore is called again.
     */
    private boolean disableLoading;

    /**
     * Conversation snapshot used for lookups by id and for re-sorting; never holds the footer
     * null.
     */
    private List<ConversationModel> originalItems;
    private Set<Integer> onlineUsers;

    protected Context context;

    private IClickListener<ConversationModel> clickListener;
    private ILongClickListener<ConversationModel> longClickListener;
    protected ConversationService conversationService;
    protected OrganizationManager organizationManager;
    protected UserProfileService userProfileService;

    private List<ConversationModel> filteredItems;

    public ConversationAdapter() {
        originalItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
    }


    /**
     * A null or empty snapshot clears both lists and shows the empty view. Otherwise the given
     * list is sorted in place, so the caller's list order changes too.
     */
    public void refreshItems(List<ConversationModel> items) {
        //no data?
        if (items == null || items.size() == 0) {
            showEmptyView();
            return;
        }


        final List<ConversationModel> finalItems = items;
        if (finalItems.size() > 0) {
            showList();
            sortItems(finalItems);

            //this the first time the list goes from empty to at least one item
            if (originalItems.size() == 0) {
                itemsAddedToEmptyList(finalItems);
                return;
            }

            // The true flag lets DiffUtil report moves, which matters because re-sorting by
            // activity date reorders rows.
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ConversationDiffUtilCallback(originalItems, finalItems), true);

            refreshUI(finalItems, diffResult);
            return;
        }
    }

    /**
     * Both lists are swapped to copies of the new snapshot before the diff is dispatched. Rebinds
     * triggered by the dispatch therefore read the new data, and the recycled view pool is cleared
     * so stale holders are not reused.
     */
    private void refreshUI(final List<ConversationModel> finalItems, DiffUtil.DiffResult diffResult) {

        originalItems = new ArrayList<>(finalItems);
        filteredItems = new ArrayList<>(finalItems);

        if(recyclerView!=null) {
            recyclerView.getRecycledViewPool().clear();
        }

        diffResult.dispatchUpdatesTo(this);
        onAdapterReady();
    }


    protected void showList() {
        if (recyclerView == null) {
            return;
        }

        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Without an attached RecyclerView this returns before anything is cleared, so both lists keep
     * their previous contents.
     */
    protected void showEmptyView() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.getRecycledViewPool().clear();
        originalItems.clear();
        filteredItems.clear();
        notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        onAdapterReady();
    }

    /**
     * Also returns without storing the items when no RecyclerView is attached.
     */
    protected void itemsAddedToEmptyList(List<ConversationModel> finalItems) {

        if (recyclerView == null) {
            return;
        }

        originalItems = new ArrayList<>(finalItems);
        filteredItems = new ArrayList<>(finalItems);

        recyclerView.getRecycledViewPool().clear();
        notifyDataSetChanged();
        onAdapterReady();
    }


    /**
     * Runs the callback after every refresh path, including the empty one, so callers can end
     * loading states.
     */
    protected void onAdapterReady() {
        if(onAdapterReadyCallback != null) {
            onAdapterReadyCallback.run();
        }
    }

    /**
     * Both the RecyclerView and the listener must be present. The scroll listener is created once
     * and reused; removing it before adding keeps repeated calls from registering it twice.
     */
    public void enableLoadMore(ILoadMoreListener listener) {
        if (recyclerView == null || listener == null) {
            return;
        }

        disableLoading = false;
        loading = false;


        if (loadMoreScrollListener == null) {
            loadMoreScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (disableLoading) {
                        return;
                    }

                    if (!loading) {
                        totalItemCount = layoutManager.getItemCount();
                        if (layoutManager instanceof LinearLayoutManager) {
                            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        }
                        // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5
                        // triggers a load. lastVisibleItemPosition only updates for a
                        // LinearLayoutManager, and other layout managers keep the last stored
                        // value.
                        if (totalItemCount <= (lastVisibleItemPosition + visibleItemThreshold)) {
                            // Add null , so the adapter will check view_type and show progress bar at bottom
                            filteredItems.add(null);
                            notifyItemInserted(getItemCount() - 1);
                            listener.onLoadMore(true);
                            loading = true;
                        }
                    }
                }
            };
        }

        recyclerView.removeOnScrollListener(loadMoreScrollListener);
        recyclerView.addOnScrollListener(loadMoreScrollListener);
    }

    public void disableLoadMore() {
        disableLoading = true;
        loading = false;

        removeLoadingIndicator();
    }

    /**
     * Removes the first null footer entry, if any.
     */
    protected void removeLoadingIndicator() {
        int index = filteredItems.indexOf(null);
        if (index == -1) return;

        ConversationModel item = filteredItems.get(index);
        if (item == null) {
            // Remove null value from items , so the adapter will remove progress bar at bottom
            filteredItems.remove(index);
            // After the removal the count equals the footer's old index when the footer was last.
            // For example, 21 entries with the footer at 20 drop to a count of 20, and position 20
            // is reported removed.
            notifyItemRemoved(getItemCount());
        }
    }

    // Should be called after loading more data
    public void loadMoreCompleted(List<ConversationModel> newItems) {
        // Remove loading item
        removeLoadingIndicator();
        // Taken after the footer is removed, so the new page is reported as inserted right where
        // the footer was.
        int originalSize = getItemCount();

        originalItems.addAll(newItems);
        filteredItems.addAll(newItems);

        // Update adapter data
        notifyItemRangeInserted(originalSize, newItems.size());
        loading = false;
    }


    /**
     * Orders by last activity, newest first, and puts conversations without a date after all dated
     * ones. Ties are broken by title ascending, and a null title on either side compares as equal.
     */
    private void sortItems(List<ConversationModel> items) {
        Collections.sort(items, (o1, o2) -> {

            //sort by last activity date
            if (o1.getLastActivityAt() != null && o2.getLastActivityAt() != null) {

                int difference = o1.getLastActivityAt().compareTo(o2.getLastActivityAt());
                if (difference > 0) //most recent first
                {
                    return -1;
                } else if (difference < 0) {
                    return 1;
                }
            } else if (o1.getLastActivityAt() != null || o2.getLastActivityAt() != null) {
                //conversations without a last activity date go last
                return o1.getLastActivityAt() != null ? -1 : 1;
            }


            //sort by conversation title, ascending
            if (o1.getTitle() != null && o2.getTitle() != null) {
                return o1.getTitle().compareTo(o2.getTitle());
            } else {
                return 0;
            }
        });
    }


    public void setOnlineUsers(Set<Integer> onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    public void setClickListener(IClickListener<ConversationModel> clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ILongClickListener<ConversationModel> longClickListener) { this.longClickListener = longClickListener; }

    @Override
    public SiaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The footer takes its progress colour from the app theme's navbar colour.
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(context).inflate(R.layout.load_more_footer, parent, false);
            return new RecyclerViewLoadingHolder(view, organizationManager.getAppTheme().getNavbarColor());
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_conversation, parent, false);
            return new ConversationViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(SiaViewHolder viewHolder, int position) {
        // Only conversation holders get data; the loading footer holder needs none.
        viewHolder.setDisableAnimation(true);

        if (viewHolder instanceof ConversationViewHolder) {
            ConversationModel conversation = originalItems.get(position);
            ((ConversationViewHolder) viewHolder).bind(conversation, onlineUsers, clickListener, longClickListener);
        }
    }

    public int getPosition(ConversationModel item){
        return filteredItems.indexOf(item);
    }

    public ConversationModel getItem(int position) {
        return this.filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change whenever rows are inserted, removed or re-sorted.
        return position;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading footer appended by the scroll listener.
        ConversationModel item = filteredItems.get(position);
        return item == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public Filter getFilter() {
        // A new filter object is returned on each call.
        return new ConversationFilter();
    }

    // Filtering is not supported; this filter produces no results.
    private class ConversationFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence searchText) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        }
    }

    /**
     * Skips the footer null and scrolls to the first conversation with the given id. Any exception
     * is caught and printed, including the case where no RecyclerView is attached.
     */
    public void scrollToConversation(UUID conversationId) {
        for (ConversationModel item : filteredItems) {
            if(item == null || !item.getId().equals(conversationId)){
                continue;
            }
            try {
                recyclerView.smoothScrollToPosition(filteredItems.indexOf(item));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
    }

    /**
     * Linear search over originalItems; returns null when the id is not present.
     */
    private ConversationModel getConversationById(UUID conversationId) {
        for (ConversationModel item : originalItems) {
            if (item.getId().equals(conversationId)) {
                return item;
            }
        }

        return null;
    }


    /**
     * System messages and messages for conversations not in the list are ignored. The
     * conversation's last message and activity time are updated, and it is marked unattended with
     * its badge incremented unless the sender is the current user.
     */
    public void onMessageCreated(MessageCreatedInConversation event) {

        if (event.getMessage().isSystemMessage()) {
            return;
        }

        final ConversationModel conversation = getConversationById(event.getConversationId());
        if (conversation == null) {
            return;
        }

        conversation.setLastMessage(event.getMessage());
        conversation.setLastActivityAt(event.getMessage().getCreatedAt());
        if (event.getMessage().getParticipant() == null || event.getMessage().getParticipant().getUserId() != userProfileService.getUserId()) {
            conversation.setAttended(false);
            conversation.setBadgeCount(conversation.getBadgeCount() + 1);
        }


        // Re-sorting moves the conversation to the top by its new activity time. filteredItems is
        // rebuilt from the sorted list and the footer null is re-appended if it was present, so a
        // pending page load still shows its indicator.
        sortItems(originalItems);
        boolean hasLoadingIndicator = filteredItems.contains(null);
        filteredItems = new ArrayList<>(originalItems);
        if (hasLoadingIndicator) {
            filteredItems.add(null);
        }
        notifyDataSetChanged();
        conversationService.addOrUpdateConversationCache(conversation);
    }


    /**
     * Removes the conversation from both lists and redraws the whole list; unknown ids are
     * ignored.
     */
    public void onConversationDeleted(ConversationDeleted event) {
        final ConversationModel conversation = getConversationById(event.getConversationId());
        if (conversation == null) {
            return;
        }

        int index = originalItems.indexOf(conversation);

        if (index > -1) {
            originalItems.remove(index);
            filteredItems.remove(conversation);
            notifyDataSetChanged();
        }
    }


    public void onConversationRenamed(ConversationRenamed event) {

        final ConversationModel conversation = getConversationById(event.getConversationId());
        if (conversation == null) {
            return;
        }

        // The position in originalItems is used as the adapter position for the redraw.
        int index = originalItems.indexOf(conversation);
        if (index > -1) {
            conversation.setTitle(event.getTitle());
            notifyItemChanged(index);
        }
    }


    /**
     * Marks the conversation closed, redraws its row and updates the cache; onConversationReopened
     * does the reverse.
     */
    public void onConversationClosed(ConversationClosed event) {
        ConversationModel conversation = getConversationById(event.getConversationId());
        if (conversation == null) {
            return;
        }

        conversation.setClosed(true);

        int index = originalItems.indexOf(conversation);
        if (index > -1) {
            notifyItemChanged(index);
        }

        conversationService.addOrUpdateConversationCache(conversation);
    }

    public void onConversationReopened(ConversationReopened event) {
        ConversationModel conversation = getConversationById(event.getConversationId());
        if (conversation == null) {
            return;
        }

        conversation.setClosed(false);

        int index = originalItems.indexOf(conversation);
        if (index > -1) {
            notifyItemChanged(index);
        }

        conversationService.addOrUpdateConversationCache(conversation);
    }

    /**
     * Inserts at the top of both lists without re-sorting, redraws the first row and caches the
     * conversation; null is ignored.
     */
    public void onConversationCreated(ConversationModel conversation) {
        if (conversation == null) {
            return;
        }

        originalItems.add(0, conversation);
        filteredItems.add(0, conversation);
        notifyItemInserted(0);

        conversationService.addOrUpdateConversationCache(conversation);
    }

    /**
     * Clears the unread state and badge, then redraws all rows and updates the cache.
     */
    public void onConversationMarkedAsRead(UUID conversationId) {
        ConversationModel conversation = getConversationById(conversationId);
        if (conversation == null) {
            return;
        }

        conversation.setAttended(true);
        conversation.setBadgeCount(0);
        notifyDataSetChanged();
        conversationService.addOrUpdateConversationCache(conversation);
    }
}
