/*
 * Subclass of SupplyListAdapter that sets its apiClient, organizationManager and context from one
 * Context and splits the work across threads. beginLoad hands the parent's load to a background
 * executor. loadFinished is forced onto the main thread. rebind re-resolves all three fields from
 * a new Context.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.SupplyList;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class SupplyListAdapter_ extends SupplyListAdapter {
    private Context context_;
    private Object rootFragment_;

    private SupplyListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private SupplyListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SupplyListAdapter_ getInstance_(Context context) {
        return new SupplyListAdapter_(context);
    }

    public static SupplyListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new SupplyListAdapter_(context, rootFragment);
    }

    /**
     * Both services come from their own getInstance_ factories using context_, which each
     * constructor and rebind assign before calling this.
     */
    private void init_() {
        apiClient = ApiClient_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void loadFinished(final List<SupplyList> result) {
        // On the main thread the result is handled at once; from any other thread it is posted
        // with zero delay and handled after this call has returned.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadFinished(result);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    SupplyListAdapter_.super.loadFinished(result);
                }
            }
            , 0L);
        }
    }

    @Override
    public void beginLoad() {
        // Returns at once while the parent load runs on a background thread; any Throwable it
        // raises goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SupplyListAdapter_.super.beginLoad();
                } catch (Throwable localThrowable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        }
        );
    }
}
