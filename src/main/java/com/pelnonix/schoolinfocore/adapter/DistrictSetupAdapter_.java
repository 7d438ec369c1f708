/*
 * Subclass that supplies DistrictSetupAdapter with its context and splits work across threads.
 * loadOrganizations runs the parent's grouping and sorting on a background task. The updateList
 * that this work leads to is moved onto the main thread before items change and the view is
 * notified. Instances come from getInstance_. rebind swaps the context that rows are inflated
 * with.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.DistrictSetupModel;
import com.pelnonix.schoolinfocore.model.local.DistrictSetupListItem;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class DistrictSetupAdapter_
    extends DistrictSetupAdapter
{

    private Context context_;
    private Object rootFragment_;

    private DistrictSetupAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private DistrictSetupAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DistrictSetupAdapter_ getInstance_(Context context) {
        return new DistrictSetupAdapter_(context);
    }

    public static DistrictSetupAdapter_ getInstance_(Context context, Object rootFragment) {
        return new DistrictSetupAdapter_(context, rootFragment);
    }

    /**
     * Only the inherited context needs filling; it is what onCreateViewHolder inflates rows with.
     */
    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void updateList(final List<DistrictSetupListItem> organizations) {
        // When updateList is reached from the background loadOrganizations, it takes the posted
        // branch, so items are changed only on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DistrictSetupAdapter_.super.updateList(organizations);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DistrictSetupAdapter_.super.updateList(organizations);
                }

            }
                    , 0);
        }
    }

    @Override
    public void loadOrganizations(final DistrictSetupModel setupModel) {
        // Returns at once, and the grouping runs later on a background task. Any Throwable from it
        // is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DistrictSetupAdapter_.super.loadOrganizations(setupModel);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
