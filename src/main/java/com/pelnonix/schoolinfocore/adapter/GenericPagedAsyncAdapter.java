/*
 * Adds page-by-page loading on top of the asynchronous adapter. beginLoad starts a load only when
 * none is running and the last page has not been reached. loadFinished appends the returned
 * models, advances the page and clears the busy flag. A null or empty page marks the end, after
 * which beginLoad finishes at once with null.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public abstract class GenericPagedAsyncAdapter<T extends ISiaCellModel> extends GenericAsyncAdapter<T> {

    private boolean isBusy;
    protected boolean isLastPage;
    /**
     * Pages count from 1, so after the first non-empty load this is 2.
     */
    private int currentPage = 1;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public void beginLoad() {
        if (isBusy) {
            return;
        }
        if (isLastPage) {
            // The busy flag is not set on this path; loadFinished runs right away and reports to
            // the listener without starting a load.
            loadFinished(null);
            return;
        }

        // mark as busy until loadFinished is called
        isBusy = true;

        super.beginLoad();
    }

    @Override
    public void loadFinished(List<T> cellModels) {
        boolean success = true;
        if (cellModels == null || cellModels.size() == 0) {
            isLastPage = true;
        } else {
            setShowProgress(false);
            currentPage++;
        }

        try {
            loadFinishedInternal(cellModels);

            if (cellModels != null) {
                items.addAll(cellModels);
            }
        } catch (Exception e) {
            // An exception from loadFinishedInternal or addAll is reported to the listener as
            // success false rather than thrown.
            success = false;
        }

        if (listener != null) {
            listener.loadingFinished(success, null);
            ProgressIntentReceiver.broadcastProgressHideIntent(context);
            notifyDataSetChanged();
        }

        isBusy = false;
    }



}
