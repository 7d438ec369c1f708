/*
 * Shows conversation join requests in a RecyclerView and lets the user filter and select them. It
 * keeps two lists: requests holds everything last loaded, and filteredRequests holds what is on
 * screen, sorted by participant name. loadRequests fills both lists, while JoinRequestFilter
 * rebuilds only filteredRequests from requests using a text query and a role. Selection is a flag
 * on each participant object, and both lists share those objects, so a selection made in the
 * filtered view is also seen through the full list. Call init before loading data, since the
 * list/empty-view switching uses the views it stores.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.JoinRequestFilteringCompletedEvent;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.viewholder.JoinRequestViewHolder;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@EBean
public class JoinRequestAdapter extends RecyclerView.Adapter<JoinRequestViewHolder> implements Filterable {
    /**
     * One filter instance is reused for every filtering pass, so a role set with setRoleFilter
     * stays in effect until it is changed.
     */
    private final JoinRequestFilter filter = new JoinRequestFilter();
    /**
     * Unfiltered source list, and the list getSelectedRequestIds reads; items hidden by a filter
     * stay in it.
     */
    private final List<ConversationJoinRequestModel> requests = new ArrayList<>();
    /**
     * Backing list for the RecyclerView, so adapter positions index into this list and not into
     * requests.
     */
    private final List<ConversationJoinRequestModel> filteredRequests = new ArrayList<>();
    @RootContext
    protected Context context;
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Handed to every view holder on bind; it is not reapplied to rows already bound until they
     * are bound again.
     */
    private boolean disableSelection;

    public void setDisableSelection(boolean disableSelection) {
        this.disableSelection = disableSelection;
    }

    public void init(RecyclerView recyclerView) {
        init(recyclerView, null);
    }

    /**
     * Attaches this adapter and a vertical LinearLayoutManager. Without an emptyView,
     * showEmptyView and showListView leave visibility unchanged.
     */
    public void init(RecyclerView recyclerView, View emptyView) {
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.recyclerView.setAdapter(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        this.recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * A null list is ignored and keeps the current contents. Any other list resets
     * filteredRequests to all the new items, so a previous query is not applied again until the
     * filter runs.
     */
    @UiThread
    public void loadRequests(List<ConversationJoinRequestModel> requests) {
        if (requests == null) {
            return;
        }
        this.requests.clear();
        this.filteredRequests.clear();

        if (requests.size() > 0) {
            this.requests.addAll(requests);
            this.filteredRequests.addAll(requests);

            // Only the visible list is sorted; requests keeps the order it was given.
            sortItems();
            showListView();
        } else {
            showEmptyView();
        }

        notifyDataSetChanged();
    }

    @Override
    public JoinRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_join_request, parent, false);
        return new JoinRequestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JoinRequestViewHolder holder, int position) {
        holder.bind(filteredRequests.get(position), disableSelection);
    }

    @Override
    public int getItemCount() {
        return filteredRequests.size();
    }

    private void sortItems() {
        // Case-insensitive order by participant full name, so "anna" sorts before "Bob".
        Collections.sort(filteredRequests, (o1, o2) ->
                o1.getParticipant().getFullName().compareToIgnoreCase(o2.getParticipant().getFullName()));
    }

    /**
     * Scans the full list, so selections hidden by the current filter are included. The set drops
     * repeated ids, and the returned order does not follow the display order.
     */
    public List<UUID> getSelectedRequestIds() {
        Set<UUID> selectedRequestIds = new HashSet<>();

        for (ConversationJoinRequestModel request : requests) {
            ConversationParticipantModel participant = request.getParticipant();

            if (participant.isSelected()) {
                selectedRequestIds.add(request.getId());
            }
        }

        return new ArrayList<>(selectedRequestIds);
    }

    /**
     * The recycled view pool is cleared even when there is no empty view to show.
     */
    @UiThread
    protected void showEmptyView() {
        if (recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
        }

        if (emptyView == null) {
            return;
        }

        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @UiThread
    protected void showListView() {
        if (emptyView == null) {
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Lets the holder release its per-item state before the view is reused for another request.
     */
    @Override
    public void onViewRecycled(JoinRequestViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    @Override
    public JoinRequestFilter getFilter() {
        return filter;
    }

    /**
     * Only visible items change; requests hidden by the filter keep their previous selection.
     */
    @UiThread
    public void changeSelectionForFilteredItems(boolean selected) {
        if (filteredRequests == null || filteredRequests.size() == 0) {
            return;
        }

        for (ConversationJoinRequestModel request : filteredRequests) {
            request.getParticipant().setSelected(selected);
        }

        notifyDataSetChanged();
    }

    /**
     * Selects the participant whose user id matches and deselects all others among the visible
     * items. A row is redrawn only when its flag actually changes.
     */
    @UiThread
    public void deselectAllExcept(int userId) {
        if (filteredRequests == null || filteredRequests.size() == 0) {
            return;
        }

        for (ConversationJoinRequestModel request : filteredRequests) {
            ConversationParticipantModel participant = request.getParticipant();

            if (participant.getUserId() == userId) {
                if (participant.isSelected() == false) {
                    participant.setSelected(true);
                    // indexOf gives this request's position in filteredRequests, which is the
                    // adapter position to refresh.
                    notifyItemChanged(filteredRequests.indexOf(request));
                }
            } else {
                if (participant.isSelected()) {
                    participant.setSelected(false);
                    notifyItemChanged(filteredRequests.indexOf(request));
                }
            }
        }
    }

    /**
     * Returns false for an empty visible list, so "all selected" never holds when nothing is
     * shown.
     */
    public boolean isEveryFilteredParticipantSelected() {
        if (filteredRequests == null || filteredRequests.size() == 0) {
            return false;
        }

        for (ConversationJoinRequestModel request : filteredRequests) {
            if (request.getParticipant().isSelected() == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * Under Android's Filter, performFiltering runs on a worker thread and publishResults runs on
     * the UI thread.
     */
    public class JoinRequestFilter extends Filter {
        private String roleFilter;

        public String getRoleFilter() {
            return roleFilter;
        }

        public void setRoleFilter(String roleFilter) {
            this.roleFilter = roleFilter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint must not be null; it is lowercased and trimmed, so "  Ann " is
            // matched as "ann".
            String query = constraint.toString().toLowerCase().trim();

            FilterResults results = new FilterResults();

            // With neither a query nor a role, the result is the requests list itself;
            // publishResults copies it into filteredRequests.
            if (StringUtils.isNullOrEmpty(query) && StringUtils.isNullOrEmpty(roleFilter)) {
                results.values = requests;
                results.count = requests.size();
            } else {
                List<ConversationJoinRequestModel> collection = new ArrayList<>();
                applyFilter(collection, requests, query);
                results.values = collection;
                results.count = collection.size();
            }

            return results;
        }

        /**
         * The three branches are query and role together, query only, and role only. The role
         * match uses equalsIgnoreCase, so "Teacher" matches "teacher".
         */
        private void applyFilter(List<ConversationJoinRequestModel> collection, List<ConversationJoinRequestModel> source, String query) {
            if (source == null) {
                return;
            }

            if (!StringUtils.isNullOrEmpty(query) && !StringUtils.isNullOrEmpty(roleFilter)) {
                for (ConversationJoinRequestModel request : source) {
                    ConversationParticipantModel participant = request.getParticipant();

                    if (participant.matchesFilter(query) && roleFilter.equalsIgnoreCase(participant.getRole())) {
                        collection.add(request);
                    }
                }
            } else if (!StringUtils.isNullOrEmpty(query)) {
                for (ConversationJoinRequestModel request : source) {
                    if (request.getParticipant().matchesFilter(query)) {
                        collection.add(request);
                    }
                }
            } else if (!StringUtils.isNullOrEmpty(roleFilter)) {
                for (ConversationJoinRequestModel request : source) {
                    if (roleFilter.equalsIgnoreCase(request.getParticipant().getRole())) {
                        collection.add(request);
                    }
                }
            }
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // When values is null the lists are left as they are, but the completion event is
            // still posted.
            if (results.values != null) {
                // Both possible values are ArrayLists: requests, or the collection built in
                // performFiltering.
                @SuppressWarnings("unchecked") List<ConversationJoinRequestModel> filteredList = (ArrayList) results.values;
                filteredRequests.clear();

                if (filteredList.size() > 0) {
                    filteredRequests.addAll(filteredList);

                    sortItems();
                    showListView();
                } else {
                    showEmptyView();
                }

                notifyDataSetChanged();
            }

            // Posted after every pass, whether or not the results changed the list.
            Bus.post(new JoinRequestFilteringCompletedEvent());
        }

    }
}
