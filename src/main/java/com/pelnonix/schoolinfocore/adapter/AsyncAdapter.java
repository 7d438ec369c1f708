/*
 * Base RecyclerView adapter that loads a list of T through a subclass hook and shows each item in
 * a SiaCell. beginLoad broadcasts a progress intent, tells the listener, calls beginLoadInternal
 * on the caller's thread and hands the result to loadFinished, which applies it, reports success,
 * hides progress and redraws the list.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.adapter.recyclerview.SiaRecyclerViewAdapterBase;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ISiaCellClickListener;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ISiaCellLongClickListener;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.view.SiaCell_;
import com.pelnonix.schoolinfocore.viewholder.SiaCellViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class AsyncAdapter<T extends ISiaCellModel> extends SiaRecyclerViewAdapterBase<SiaCellViewHolder> {
    /**
     * Must be set by a subclass or its injector before loading or binding, since the progress
     * broadcasts and new cells use it.
     */
    protected Context context;
    protected List<T> items;
    protected AsyncAdapterListener listener;
    protected String filter;
    protected OrganizationManager organizationManager;
    protected ApiClient apiClient;

    /**
     * On by default; when off, beginLoad and loadFinished send no progress broadcasts.
     */
    private boolean showProgress = true;
    private ISiaCellClickListener siaCellClickListener;
    private ISiaCellLongClickListener siaCellLongClickListener;

    public AsyncAdapter() {
        super();
        items = new ArrayList<>();
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setSiaCellClickListener(ISiaCellClickListener listener) {
        this.siaCellClickListener = listener;
    }

    public void setSiaCellLongClickListener(ISiaCellLongClickListener listener) {
        this.siaCellLongClickListener = listener;
    }

    public void setListener(AsyncAdapterListener listener) {
        this.listener = listener;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void beginLoad() {
        if (this.showProgress) {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
        if (listener != null) {
            listener.loadingStarted();
        }
        // Runs synchronously, so beginLoad blocks its caller until the subclass returns the items.
        List<T> newItems = this.beginLoadInternal();
        loadFinished(newItems);
    }

    public void loadFinished(List<T> newItems) {
        boolean success = false;
        // If loadFinishedInternal throws, items keeps the old list and success stays false; the
        // exception is not passed on.
        try {
            this.loadFinishedInternal(newItems);
            items = newItems;
            success = true;
        } catch (Exception ex) {

        }
        if (listener != null) {
            // The errors argument is always null here.
            listener.loadingFinished(success, null);
        }

        if (this.showProgress) {
            ProgressIntentReceiver.broadcastProgressHideIntent(context);
        }

        // Runs whether or not the load succeeded.
        notifyDataSetChanged();
    }

    protected abstract List<T> beginLoadInternal();

    protected void loadFinishedInternal(List<T> newItems) {}

    @Override
    public int getItemCount() {
        // A null list counts as empty, so loadFinished(null) shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows its position rather than its item.
        return position;
    }

    @Override
    public SiaCellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SiaCellViewHolder holder = new SiaCellViewHolder(SiaCell_.build(context));
        return holder;
    }

    @Override
    public void onBindViewHolder(SiaCellViewHolder holder, int position) {
        holder.bind(itemAt(position), this.siaCellClickListener, this.siaCellLongClickListener);
    }

    /** The item the list shows at that position. */
    protected T itemAt(int position) {
        return items.get(position);
    }

    public void onDestroy() {
        // Only the load listener is dropped; the cell click listeners stay set.
        listener = null;
    }
}
