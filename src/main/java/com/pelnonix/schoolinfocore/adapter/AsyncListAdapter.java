/*
 * Base for list adapters that load their rows in one synchronous call and then publish them.
 * beginLoad may broadcast a progress-show intent and tells the listener that loading started. It
 * then asks the subclass for rows through beginLoadInternal and hands them to loadFinished.
 * loadFinished lets the subclass process the list, swaps it in only if that step did not throw,
 * reports the outcome, hides progress and refreshes attached views. getCount, getItem and
 * getItemId read the list accepted last.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.OrganizationManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AsyncListAdapter<T> extends BaseAdapter
{
    protected Context context;

    protected OrganizationManager organizationManager;
    protected ApiClient apiClient;

    /**
     * Defaults to true; when false, neither the show nor the hide broadcast is sent, so the two
     * stay paired only if this is not changed during a load.
     */
    private boolean showProgress = true;
    protected String filter;

    protected AsyncAdapterListener listener;

    protected List<T> items = new ArrayList<>();

    public void setShowProgress(boolean showProgress)
    {
        this.showProgress = showProgress;
    }

    public void setListener(final AsyncAdapterListener listener)
    {
        this.listener = listener;
    }

    public String getFilter()
    {
        return filter;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
    }

    public void beginLoad()
    {
        if(showProgress)
        {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }

        if(listener != null)
        {
            listener.loadingStarted();
        }

        // Runs on whatever thread called beginLoad, so that thread does the loading work.
        List<T> items = beginLoadInternal();
        loadFinished(items);
    }

    protected abstract List<T> beginLoadInternal();

    /**
     * If loadFinishedInternal throws, the exception is swallowed, the previous items stay, and the
     * listener receives false; its second argument is always null here.
     */
    public void loadFinished(List<T> items)
    {
        boolean result = false;

        try
        {
            loadFinishedInternal(items);
            this.items = items;
            result = true;
        }
        catch (Exception ignored)
        {
        }

        if(listener != null)
        {
            listener.loadingFinished(result, null);
        }

        if(showProgress)
        {
            ProgressIntentReceiver.broadcastProgressHideIntent(context);
        }

        notifyDataSetChanged();
    }

    protected void loadFinishedInternal(List<T> items)
    {
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero rows, which can happen when a null result passes
        // loadFinishedInternal without an exception.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position)
    {
        // Unlike getCount there is no null check, and a position outside 0..getCount()-1 throws.
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    public void onDestroy()
    {
        // Dropping the listener stops later loads from calling back into the owner after it is
        // destroyed.
        listener = null;
    }
}
