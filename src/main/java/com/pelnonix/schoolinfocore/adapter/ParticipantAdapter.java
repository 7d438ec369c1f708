/*
 * Shows conversation participants in a RecyclerView with text, role and user-id filtering and a
 * per-participant selection flag. loadParticipants fills two lists from the same input:
 * participants keeps the full set in input order, and filteredParticipants holds what is
 * displayed, sorted by full name. Binding, the item count and the selection helpers work on the
 * displayed list, while getSelectedUserIds reads the full list. init must run before data arrives
 * so the view and the optional empty view are known. ParticipantFilter rebuilds the displayed list
 * from the full list and posts a completion event after each pass.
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
import com.pelnonix.schoolinfocore.event.ParticipantFilteringCompletedEvent;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.viewholder.ParticipantViewHolder;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java9.util.stream.Collectors;
import java9.util.stream.StreamSupport;

@EBean
public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantViewHolder> implements Filterable {

    private boolean showStatusIndicator;
    /**
     * Handed unchanged to every bound holder and stays null until setOnlineUsers is called; the
     * display flags here are read at bind time, so changes show only after a rebind.
     */
    private Set<Integer> onlineUsers;
    private boolean disableSelection;
    private ParticipantViewHolder.ActionType actionType = ParticipantViewHolder.ActionType.None;
    private boolean hideRole;
    /**
     * Compared with each participant's user id at bind time to mark the owner row; it stays 0
     * until set.
     */
    private int ownerId;

    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * Assigned by the subclass before use; init builds the layout manager from it.
     */
    protected Context context;
    private Runnable onAdapterReadyCallback;

    /**
     * One filter instance lives as long as the adapter, so role and user-id restrictions set on it
     * persist across filter calls.
     */
    private final ParticipantFilter filter = new ParticipantFilter();

    /**
     * Full data set; filtering always starts from this list and never changes it.
     */
    private final List<ConversationParticipantModel> participants = new ArrayList<>();
    /**
     * Displayed subset: positions, counts and bulk selection all refer to this list.
     */
    private final List<ConversationParticipantModel> filteredParticipants = new ArrayList<>();

    public void setOnlineUsers(Set<Integer> onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    public void setShowStatusIndicator(boolean showStatusIndicator) {
        this.showStatusIndicator = showStatusIndicator;
    }

    public void setDisableSelection(boolean disableSelection) {
        this.disableSelection = disableSelection;
    }

    public void setActionType(ParticipantViewHolder.ActionType actionType) {
        this.actionType = actionType;
    }

    public void setHideRole(boolean hideRole) {
        this.hideRole = hideRole;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void init(RecyclerView recyclerView) {
        init(recyclerView, null, null);
    }

    public void init(RecyclerView recyclerView, View emptyView) {
        init(recyclerView, emptyView, null);
    }

    /**
     * Attaches this adapter with a vertical linear layout; a null emptyView means visibility is
     * never toggled, and the callback runs after every loadParticipants.
     */
    public void init(RecyclerView recyclerView, View emptyView, Runnable onAdapterReadyCallback) {
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.onAdapterReadyCallback = onAdapterReadyCallback;

        recyclerView.setAdapter(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @UiThread
    public void loadParticipants(List<ConversationParticipantModel> newParticipants) {
        // Both lists are reset, so any active filter result is dropped and the full list is shown
        // until the filter runs again.
        participants.clear();
        filteredParticipants.clear();

        // Null and empty input are treated alike: the empty view is shown and both lists stay
        // empty.
        if (newParticipants != null && newParticipants.size() > 0) {
            participants.addAll(newParticipants);
            filteredParticipants.addAll(newParticipants);

            // Only the displayed list is sorted; the full list keeps input order.
            sortItems();

            showListView();
        } else {
            showEmptyView();
        }

        notifyDataSetChanged();

        // Runs after notifyDataSetChanged so the callback sees the new item count.
        onAdapterReady();
    }

    @UiThread
    protected void onAdapterReady() {
        if (onAdapterReadyCallback != null) {
            onAdapterReadyCallback.run();
        }
    }

    @Override
    public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.item_participant, parent, false);

        return new ParticipantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParticipantViewHolder holder, int position) {
        // The position indexes the displayed list, not the full list.
        ConversationParticipantModel participant = filteredParticipants.get(position);

        holder.bind(participant,
                showStatusIndicator,
                onlineUsers,
                disableSelection,
                participant.getUserId() == ownerId,
                hideRole,
                actionType);
    }

    @Override
    public int getItemCount() {
        return filteredParticipants.size();
    }

    private void sortItems() {
        // Case-insensitive order by full name, so "bob" and "Alice" become "Alice", "bob".
        Collections.sort(
                filteredParticipants, (participant1, participant2) -> participant1.getFullName().compareToIgnoreCase(participant2.getFullName()));
    }

    /**
     * Reads the full list, so selections hidden by the current filter still count; the HashSet
     * drops duplicate ids, and the returned order is not defined.
     */
    public List<Integer> getSelectedUserIds() {
        Set<Integer> selectedUserIds = new HashSet<>();

        for (ConversationParticipantModel participant : participants) {
            if (participant.isSelected()) {
                selectedUserIds.add(participant.getUserId());
            }
        }

        return new ArrayList<>(selectedUserIds);
    }

    @UiThread
    protected void showEmptyView() {
        // The recycled pool is cleared whenever a RecyclerView is attached, even when no empty
        // view exists to switch to.
        if (recyclerView != null) {
            // Drop cached view holders before switching to the empty view.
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
        // Without an empty view the list is never hidden, so there is nothing to restore.
        if (emptyView == null) {
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }


    @Override
    public void onViewRecycled(ParticipantViewHolder holder) {
        super.onViewRecycled(holder);

        holder.recycle();
    }

    @Override
    public ParticipantFilter getFilter() {
        return filter;
    }

    /**
     * Android calls performFiltering on a worker thread and publishResults on the UI thread.
     */
    public class ParticipantFilter extends Filter {

        private String roleFilter;
        /**
         * Null means no id restriction; an empty list matches nobody.
         */
        private List<Integer> userIdFilter;

        public String getRoleFilter() {
            return roleFilter;
        }

        public void setRoleFilter(String roleFilter) {
            this.roleFilter = roleFilter;
        }

        public List<Integer> getUserIdFilter() {
            return userIdFilter;
        }

        public void setUserIdFilter(List<Integer> userIdFilter) {
            this.userIdFilter = userIdFilter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased and trimmed, so a constraint of only spaces counts as no
            // query.
            String lowerCaseChar = constraint.toString().toLowerCase().trim();
            FilterResults results = new FilterResults();

            // With no query, role or id list, the full list itself is returned without copying.
            if (StringUtils.isNullOrEmpty(lowerCaseChar)
                    && StringUtils.isNullOrEmpty(roleFilter)
                    && userIdFilter == null) {
                results.values = participants;
                results.count = participants.size();
            } else {
                List<ConversationParticipantModel> filteredData = new ArrayList<>();
                applyFilter(filteredData, participants, lowerCaseChar);

                results.values = filteredData;
                results.count = filteredData.size();
            }
            return results;
        }

        private void applyFilter(List<ConversationParticipantModel> result, List<ConversationParticipantModel> source, String query) {
            if (source == null) {
                return;
            }

            // Works on a copy and narrows it step by step, so every active criterion must match.
            // For example, query "an", role "teacher" and ids [4, 7] keep only teachers with id 4
            // or 7 whose data matches "an".
            List<ConversationParticipantModel> filtered = new ArrayList<>(source);

            if (!StringUtils.isNullOrEmpty(query)) {
                filtered = StreamSupport.stream(filtered)
                                        .filter(p -> p.matchesFilter(query))
                                        .collect(Collectors.toList());
            }

            if (!StringUtils.isNullOrEmpty(roleFilter)) {
                // Called on roleFilter, so a participant with a null role does not match rather
                // than failing.
                filtered = StreamSupport.stream(filtered)
                                        .filter(p -> roleFilter.equalsIgnoreCase(p.getRole()))
                                        .collect(Collectors.toList());
            }

            if (userIdFilter != null) {
                filtered = StreamSupport.stream(filtered)
                                        .filter(p -> userIdFilter.contains(p.getUserId()))
                                        .collect(Collectors.toList());
            }

            result.addAll(filtered);
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (filterResults.values != null) {
                // Both branches of performFiltering produce an ArrayList, so the cast holds.
                List<ConversationParticipantModel> filterResultsData = (ArrayList<ConversationParticipantModel>) filterResults.values;

                filteredParticipants.clear();

                if (filterResultsData.size() > 0) {
                    filteredParticipants.addAll(filterResultsData);

                    // Sorted again because filtering follows the unsorted full list.
                    sortItems();

                    showListView();
                } else {
                    showEmptyView();
                }

                notifyDataSetChanged();
            }

            // Posted after every pass, whether or not results were applied.
            Bus.post(new ParticipantFilteringCompletedEvent());
        }
    }

    /**
     * Set the current selected status on all the participants that are
     * currently filtered.
     */
    @UiThread
    public void changeSelectionForFilteredItems(boolean selected) {
        if (filteredParticipants == null || filteredParticipants.size() == 0) {
            return;
        }

        // Only displayed participants change; selected ones hidden by a filter keep their state.
        for (ConversationParticipantModel participant : filteredParticipants) {
            participant.setSelected(selected);
        }

        notifyDataSetChanged();
    }

    /**
     * Unselect all participants except the one with the given user ID.
     *
     * @param userId the user ID of the participant that should not be deselected.
     */
    @UiThread
    public void deselectAllExcept(int userId) {
        if (filteredParticipants == null || filteredParticipants.size() == 0) {
            return;
        }

        // The given user ends up selected and every other displayed row deselected. Each change
        // refreshes only its own row, found with indexOf; if the id is not displayed, every
        // displayed row is cleared.
        for (ConversationParticipantModel participant : filteredParticipants) {
            if (participant.getUserId() == userId) {
                // Participant with the given user id should always be selected.
                if (!participant.isSelected()) {
                    participant.setSelected(true);
                    notifyItemChanged(filteredParticipants.indexOf(participant));
                }
            } else if (participant.isSelected()) {
                // All other participants should not be selected.
                participant.setSelected(false);
                notifyItemChanged(filteredParticipants.indexOf(participant));
            }
        }
    }

    public boolean isEveryFilteredParticipantSelected() {
        // An empty display returns false, so nothing shown never counts as all selected.
        if (filteredParticipants == null || filteredParticipants.size() == 0) {
            return false;
        }

        for (ConversationParticipantModel participant : filteredParticipants) {
            if (!participant.isSelected()) {
                return false;
            }
        }

        return true;
    }
}
