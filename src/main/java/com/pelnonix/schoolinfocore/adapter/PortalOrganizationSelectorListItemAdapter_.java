/*
 * Creates a PortalOrganizationSelectorListItemAdapter with its dependencies and splits its loading
 * across threads. getInstance_ builds the object, and init_ fills the inherited apiClient,
 * organizationManager and context fields from the given Context, so the base class's queries have
 * a client to use. beginLoad runs the base load on a BackgroundExecutor worker. loadFinished runs
 * the base completion step on the main thread, posting it there when called from elsewhere.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.PortalOrganizationSelectorListItem;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class PortalOrganizationSelectorListItemAdapter_ extends PortalOrganizationSelectorListItemAdapter {

    private Context context_;
    private Object rootFragment_;

    private PortalOrganizationSelectorListItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PortalOrganizationSelectorListItemAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PortalOrganizationSelectorListItemAdapter_ getInstance_(Context context) {
        return new PortalOrganizationSelectorListItemAdapter_(context);
    }

    public static PortalOrganizationSelectorListItemAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PortalOrganizationSelectorListItemAdapter_(context, rootFragment);
    }

    private void init_() {
        apiClient = ApiClient_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Points the adapter at another Context; init_ then looks up ApiClient_ and
     * OrganizationManager_ again for that context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void loadFinished(final List<PortalOrganizationSelectorListItem> items) {
        // Compares the calling thread with the main looper's thread; items is final so the posted
        // Runnable can capture it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadFinished(items);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    PortalOrganizationSelectorListItemAdapter_.super.loadFinished(items);
                }
            }, 0L);
        }
    }

    public void beginLoad() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                // Failures in the background task are handed to the default uncaught-exception
                // handler instead of being dropped on the worker.
                try {
                    PortalOrganizationSelectorListItemAdapter_.super.beginLoad();
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }
}
