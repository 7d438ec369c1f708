/*
 * Builds ExternalSchoolAdapter from a Context and stores that Context in the inherited context
 * field, which onCreateViewHolder inflates with. It also lets refreshItems be called from any
 * thread, running it inline on the main thread and posting it there otherwise.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.local.ExternalSchool;

import java.util.Set;

import org.androidannotations.api.UiThreadExecutor;

public final class ExternalSchoolAdapter_
    extends ExternalSchoolAdapter
{
    private Context context_;
    private Object rootFragment_;

    private ExternalSchoolAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ExternalSchoolAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ExternalSchoolAdapter_ getInstance_(Context context) {
        return new ExternalSchoolAdapter_(context);
    }

    public static ExternalSchoolAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ExternalSchoolAdapter_(context, rootFragment);
    }

    /**
     * Only the context is injected here; unlike the list adapters, there are no managers to fetch.
     */
    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * When posted, the Set is read later on the main thread, so changes the caller makes to it in
     * the meantime show up in the adapter.
     */
    @Override
    public void refreshItems(final Set<ExternalSchool> items) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshItems(items);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ExternalSchoolAdapter_.super.refreshItems(items);
                }
            }, 0L);
        }
    }

}
