/*
 * Adds paging to AsyncAdapter. beginLoad starts a load only when none is running and the last page
 * has not been reached. loadFinished appends each non-empty page, advances the page counter and
 * clears the busy flag.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;

import java.util.List;

public abstract class PagedAsyncAdapter<T extends ISiaCellModel> extends AsyncAdapter<T>
{
    /**
     * Holds the page to request next, starting at 1. After pages 1 and 2 return items, it is 3.
     */
    private int currentPage = 1;

    public int getCurrentPage() { return currentPage; }

    private boolean isBusy;
    private boolean isLastPage;

    @Override
    public void beginLoad()
    {
        if (isBusy) {
            return;
        }

        // Past the end, no request is made, but loadFinished(null) still notifies the listener and
        // clears isBusy.
        if (isLastPage) {
            loadFinished(null);
            return;
        }

        isBusy = true;
        super.beginLoad();
    }

    @Override
    public void loadFinished(List<T> items)
    {
        boolean result = true;

        // A null or empty page marks the end, and in that case currentPage does not change.
        if (items == null || items.size() == 0) {
            isLastPage = true;
        }
        else {
            setShowProgress(false);
            currentPage++;
        }

        try
        {
            loadFinishedInternal(items);

            if (items != null)
                this.items.addAll(items);
        }
        catch (Exception ex)
        {
            // A failure in loadFinishedInternal also skips appending the page. The listener then
            // receives false.
            result = false;
        }

        // Without a listener, neither the progress-hide broadcast nor notifyDataSetChanged
        // happens, even though items may have been appended.
        if (listener != null)
        {
            listener.loadingFinished(result, null);

            ProgressIntentReceiver.broadcastProgressHideIntent(context);

            notifyDataSetChanged();
        }

        isBusy = false;
    }
}
