/*
 * Shows a contact's public conversations in a RecyclerView and passes click handling to each view
 * holder. refreshConversations replaces the data and switches between the list and the empty view.
 * Rows are drawn from filteredItems, while originalItems keeps the full set for the nested filter
 * and for status updates. The two lists are separate copies that hold the same model objects, so a
 * change made through updateConversationRequestStatus shows in both. The filter narrows
 * filteredItems by title and restores the full set when the search text is blank.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.SiaRecyclerViewAdapterBase;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestStatus;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationModel;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.viewholder.ContactPublicConversationViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@EBean
public class ContactPublicConversationAdapter extends SiaRecyclerViewAdapterBase<ContactPublicConversationViewHolder>
{
    @Bean
    protected AppThemeService appThemeService;

    @RootContext
    protected Context context;

    /**
     * Handed to each view holder at bind time, so a listener set later reaches only rows bound
     * afterwards.
     */
    private IClickListener<PublicConversationModel> clickListener;
    /**
     * originalItems is the full set and filteredItems is what the RecyclerView shows; getItemCount
     * and onBindViewHolder read only filteredItems.
     */
    private List<PublicConversationModel> originalItems = new ArrayList<>();
    private List<PublicConversationModel> filteredItems = new ArrayList<>();
    private int conversationCount;

    public int getConversationCount() { return conversationCount; }

    public void setClickListener(IClickListener<PublicConversationModel> clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Clearing the recycled view pool drops cached row views, so no holder bound to the old data
     * is reused. onAdapterReady runs after either branch, including for null or empty data.
     */
    public void refreshConversations(List<PublicConversationModel> data)
    {
        conversationCount = 0;

        // Null and empty input are treated alike: both lists are emptied and the empty view is
        // shown.
        if (data == null || data.size() == 0)
        {
            if (recyclerView != null)
            {
                recyclerView.getRecycledViewPool().clear();
            }

            originalItems.clear();
            filteredItems.clear();

            notifyDataSetChanged();
            showEmptyView();
        }
        else
        {
            if (data.size() > 0)
            {
                // New copies, so later changes to the caller's list do not alter what is shown.
                this.originalItems  = new ArrayList<>(data);
                this.filteredItems  = new ArrayList<>(data);

                if (recyclerView != null)
                {
                    recyclerView.getRecycledViewPool().clear();
                }

                notifyDataSetChanged();
                showList();
            }
        }

        onAdapterReady();
    }

    /**
     * Either view may be null when it has not been attached, so each is changed only if it is
     * present.
     */
    protected void showEmptyView()
    {
        if (recyclerView != null)
        {
            recyclerView.setVisibility(View.GONE);
        }

        if (emptyView != null)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void onAdapterReady()
    {
        if (onAdapterReadyCallback != null)
        {
            onAdapterReadyCallback.run();
        }
    }

    protected void showList()
    {
        if (emptyView != null)
        {
            emptyView.setVisibility(View.GONE);
        }

        if (recyclerView != null)
        {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ContactPublicConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against parent without attaching it, so the row gets the parent's layout
        // parameters and the RecyclerView adds it itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_contact_public_conversation, parent, false);
        return new ContactPublicConversationViewHolder(itemView, appThemeService);
    }

    @Override
    public void onBindViewHolder(ContactPublicConversationViewHolder viewHolder, int position)
    {
        viewHolder.setDisableAnimation(true);
        viewHolder.bind(filteredItems.get(position), clickListener);
    }

    @Override
    public int getItemCount()
    {
        return filteredItems.size();
    }

    private class PublicConversationFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // Android's Filter calls this on a worker thread. Input such as "  Math " becomes
            // "math" before matching. A blank result sets values to null, which publishResults
            // reads as "show everything".
            String filterString = constraint.toString().toLowerCase().trim();
            FilterResults results = new FilterResults();

            if (StringUtils.isNullOrEmpty(filterString))
            {
                results.values = null;
            }
            else
            {
                List<PublicConversationModel> filteredList = new ArrayList<>();
                applyFilter(filteredList, originalItems, filterString);

                results.values = filteredList;
                results.count  = filteredList.size();
            }

            return results;
        }

        private void applyFilter(List<PublicConversationModel> filteredList, List<PublicConversationModel> unfilteredList, String constraint)
        {
            // A null source list leaves the filtered list empty instead of failing.
            if (unfilteredList == null) return;

            for (PublicConversationModel n : unfilteredList)
            {
                // Substring test of the lowercased constraint inside the title, so "math" matches
                // a title "math club".
                if (n.getTitle().contains(constraint))
                {
                    filteredList.add(n);
                }
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Runs on the main thread. A non-empty match list replaces filteredItems. An empty one
            // only shows the empty view and leaves filteredItems as it was, hidden behind that
            // view.
            if (results.values != null)
            {
                List<PublicConversationModel> filteredList = (ArrayList<PublicConversationModel>) results.values;
                // Animation is turned off for filtered results through the base class's
                // animationAdapter.
                animationAdapter.setEnableAnimation(false);

                if (filteredList.size() > 0)
                {
                    filteredItems.clear();

                    if (recyclerView != null)
                    {
                        recyclerView.getRecycledViewPool().clear();
                    }

                    filteredItems.addAll(filteredList);
                    notifyDataSetChanged();
                    showList();
                }
                else
                {
                    showEmptyView();
                }
            }
            else
            {
                // No search text, so the full originalItems set is restored.
                filteredItems.clear();

                if (recyclerView != null)
                {
                    recyclerView.getRecycledViewPool().clear();
                }

                filteredItems.addAll(originalItems);
                notifyDataSetChanged();
                showList();
            }
        }
    }

    /**
     * Updates the first conversation with the given id, stamps the request time in UTC and redraws
     * only its row. The same object sits in filteredItems, so indexOf finds its position there. If
     * no id matches, nothing changes.
     */
    public void updateConversationRequestStatus(UUID conversationId, ConversationJoinRequestStatus status)
    {
        for (PublicConversationModel c : originalItems)
        {
            if (c.getId().equals(conversationId))
            {
                c.setJoinRequestStatus(status);
                c.setJoinRequestedAt(DateTime.now(DateTimeZone.UTC));

                notifyItemChanged(filteredItems.indexOf(c));
                break;
            }
        }
    }
}
