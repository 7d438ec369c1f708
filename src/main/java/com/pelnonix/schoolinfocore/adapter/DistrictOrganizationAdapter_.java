/*
 * Wires a DistrictOrganizationAdapter to its collaborators from a Context and makes some of its
 * overridden methods run on a fixed thread. Instances come from the static getInstance_ factories,
 * and rebind does the same for a new context: each stores the context and runs init_, which fills
 * the parent's apiClient, firebaseTokenService and context. notifyList and refresh run the parent
 * code at once on the main thread, and from any other thread they post it to the UI thread.
 * loadBadgeCounters always hands the parent code to a background task.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.local.DistrictOrganizationModel;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class DistrictOrganizationAdapter_
    extends DistrictOrganizationAdapter
{

    /**
     * Every collaborator set in init_ is built from this context. Changing it without running
     * init_ again leaves the parent fields built from the old context.
     */
    private Context context_;
    private Object rootFragment_;

    private DistrictOrganizationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private DistrictOrganizationAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DistrictOrganizationAdapter_ getInstance_(Context context) {
        return new DistrictOrganizationAdapter_(context);
    }

    public static DistrictOrganizationAdapter_ getInstance_(Context context, Object rootFragment) {
        return new DistrictOrganizationAdapter_(context, rootFragment);
    }

    private void init_() {
        apiClient = ApiClient_.getInstance_(context_);
        firebaseTokenService = FirebaseTokenService_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void notifyList() {
        // On the main thread the parent runs before this method returns. From any other thread it
        // is queued with zero delay, so the caller returns before the list is notified.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DistrictOrganizationAdapter_.super.notifyList();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DistrictOrganizationAdapter_.super.notifyList();
                }

            }
                    , 0);
        }
    }

    @Override
    public void refresh(final List<DistrictOrganizationModel> organizations, final boolean loadBadgeCounters) {
        // The arguments are final so the posted Runnable can capture them. The queued call gets
        // the same list reference the caller passed in.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DistrictOrganizationAdapter_.super.refresh(organizations, loadBadgeCounters);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DistrictOrganizationAdapter_.super.refresh(organizations, loadBadgeCounters);
                }

            }
                    , 0);
        }
    }

    @Override
    protected void loadBadgeCounters() {
        // Runs on a background task even when called from the main thread. Any Throwable from the
        // parent code is passed to the thread's default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DistrictOrganizationAdapter_.super.loadBadgeCounters();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
