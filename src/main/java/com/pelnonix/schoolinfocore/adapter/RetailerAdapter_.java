/*
 * A subclass of RetailerAdapter that fills its context from the Context given to getInstance_. It
 * also makes loadRetailers run on the main thread, calling it directly there and queuing it from
 * any other thread. Each getInstance_ call builds a new adapter.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.SupplyListAffiliate;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class RetailerAdapter_
    extends RetailerAdapter
{

    private Context context_;
    private Object rootFragment_;

    private RetailerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private RetailerAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static RetailerAdapter_ getInstance_(Context context) {
        return new RetailerAdapter_(context);
    }

    public static RetailerAdapter_ getInstance_(Context context, Object rootFragment) {
        return new RetailerAdapter_(context, rootFragment);
    }

    /**
     * Copies the stored context into the parent's context field, which onCreateViewHolder uses for
     * inflating. rebind calls this again after swapping the context.
     */
    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void loadRetailers(final List<SupplyListAffiliate> retailers) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadRetailers(retailers);
        } else {
            // Queued with no delay, so the caller returns before the rows are replaced.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    RetailerAdapter_.super.loadRetailers(retailers);
                }

            }
            , 0L);
        }
    }

}
