/*
 * Shows ExternalSchool entries in a fast-scroll RecyclerView. refreshItems replaces the whole
 * backing list from a Set, toggles recyclerView and emptyView visibility, and notifies the view.
 * Each row is then inflated from external_school_item and bound with the shared click listener.
 * getSectionName supplies the letter shown in the fast-scroll bubble.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.SiaRecyclerViewAdapterBase;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.model.local.ExternalSchool;
import com.pelnonix.schoolinfocore.viewholder.ExternalSchoolViewHolder;
import com.pelnonix.schoolinfocore.viewholder.SiaViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

public class ExternalSchoolAdapter extends SiaRecyclerViewAdapterBase<SiaViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    @RootContext
    protected Context context;

    /**
     * Copy of the last refreshed Set in that Set's iteration order; adapter positions index into
     * it.
     */
    private final List<ExternalSchool> items = new ArrayList<>();
    private IClickListener<ExternalSchool> clickListener;

    /**
     * Null and empty input both clear the list. The empty state swaps views only when emptyView is
     * set; without one, the recycler keeps its current visibility and just shows zero rows.
     * notifyDataSetChanged runs in every case, since the whole list was replaced.
     */
    @UiThread
    public void refreshItems(Set<ExternalSchool> items) {
        this.items.clear();

        if (items != null && items.size() > 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            this.items.addAll(items);
        } else {
            if (emptyView != null) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        notifyDataSetChanged();
    }

    public void setClickListener(IClickListener<ExternalSchool> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public SiaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.external_school_item, parent, false);
        return new ExternalSchoolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SiaViewHolder holder, int position) {
        // Animation is turned off for every holder, while only ExternalSchoolViewHolder rows are
        // bound to an item.
        holder.setDisableAnimation(true);

        if (holder instanceof ExternalSchoolViewHolder) {
            ExternalSchool item = this.items.get(position);
            ((ExternalSchoolViewHolder) holder).bind(item, this.clickListener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Needs a name with at least one non-blank character: "  Oak Hill " trims to "Oak Hill" and
     * yields "O", while a blank name makes substring throw.
     */
    @Override
    public String getSectionName(int position) {
        return items.get(position).getName()
                .trim()
                .substring(0, 1);
    }
}
