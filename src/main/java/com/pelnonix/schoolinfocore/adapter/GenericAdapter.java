/*
 * Turns a list of cell models into RecyclerView rows. Each row is a new cell view wrapped in a
 * SiaCellViewHolder and bound to the item at its position, along with the click and long-click
 * listeners set on the adapter. The list is held by reference, so callers that change it through
 * getItems or setItems must notify the adapter themselves.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.adapter.recyclerview.SiaRecyclerViewAdapterBase;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ISiaCellClickListener;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ISiaCellLongClickListener;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.view.SiaCell_;
import com.pelnonix.schoolinfocore.viewholder.SiaCellViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GenericAdapter<T extends ISiaCellModel> extends SiaRecyclerViewAdapterBase<SiaCellViewHolder> {

    /**
     * Starts empty rather than null, but setItems can still store null, which getItemCount reports
     * as zero rows.
     */
    protected List<T> items = new ArrayList<>();

    @RootContext
    protected Context context;

    private ISiaCellClickListener siaCellClickListener;
    private ISiaCellLongClickListener siaCellLongClickListener;

    public List<T> getItems() {
        return items;
    }

    /**
     * Swaps the reference without copying it or notifying anyone, so the RecyclerView keeps its
     * old rows until a notify call.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setSiaCellClickListener(ISiaCellClickListener siaCellClickListener) {
        this.siaCellClickListener = siaCellClickListener;
    }

    public void setSiaCellLongClickListener(ISiaCellLongClickListener siaCellLongClickListener) {
        this.siaCellLongClickListener = siaCellLongClickListener;
    }

    @Override
    public SiaCellViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type gets the same cell view, built from the injected root context.
        return new SiaCellViewHolder(SiaCell_.build(context));
    }

    @Override
    public void onBindViewHolder(SiaCellViewHolder viewHolder, int i) {
        T item = items.get(i);

        // Listeners are handed over at bind time, so a listener set later only reaches a row when
        // that row is bound again.
        viewHolder.bind(item, siaCellClickListener, siaCellLongClickListener);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item moved from position 3 to 5 gets id 5.
        return position;
    }

    public T getItem(int position) {
        return items.get(position);
    }
}
