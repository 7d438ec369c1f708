/*
 * A subclass of SavedOrganizationAdapter that supplies its preferences, API client and token
 * service beans, and its context, from the Context given to getInstance_. It also decides which
 * thread each method runs on. notifyList runs directly on the main thread or is queued there.
 * loadOrganizations and loadBadgeCounters are always queued on the background executor, so callers
 * return before any loading starts. Each getInstance_ call builds a new adapter.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class SavedOrganizationAdapter_
    extends SavedOrganizationAdapter
{

    private Context context_;
    private Object rootFragment_;

    private SavedOrganizationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private SavedOrganizationAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SavedOrganizationAdapter_ getInstance_(Context context) {
        return new SavedOrganizationAdapter_(context);
    }

    public static SavedOrganizationAdapter_ getInstance_(Context context, Object rootFragment) {
        return new SavedOrganizationAdapter_(context, rootFragment);
    }

    /**
     * All beans are fetched for context_ and the parent's context field is set. rebind repeats
     * this for a new context.
     */
    private void init_() {
        preferencesManager = PreferencesManager_.getInstance_(context_);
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
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyList();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SavedOrganizationAdapter_.super.notifyList();
                }

            }
            , 0L);
        }
    }

    @Override
    public void loadOrganizations() {
        // The task has an empty id, no delay and an empty serial. Any Throwable from the load is
        // handed to the default uncaught exception handler along with the current thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SavedOrganizationAdapter_.super.loadOrganizations();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadBadgeCounters() {
        // Because this override also queues a task, the call from loadOrganizations returns at
        // once, and badge loading runs as a separate background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SavedOrganizationAdapter_.super.loadBadgeCounters();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
