/*
 * Wires MyAssignmentAdapter's dependencies and threading. init_ fills the API client, organization
 * manager and context from the held context, at construction and again on rebind. beginLoad is
 * pushed onto BackgroundExecutor. loadFinished runs at once when already on the main thread and is
 * posted to the UI thread otherwise. As a result, the parent's loading happens off the UI thread
 * and its result is delivered on it.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.local.MyAssignment;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class MyAssignmentAdapter_ extends MyAssignmentAdapter {
    private Context context_;
    private Object rootFragment_;

    private MyAssignmentAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private MyAssignmentAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MyAssignmentAdapter_ getInstance_(Context context) {
        return new MyAssignmentAdapter_(context);
    }

    public static MyAssignmentAdapter_ getInstance_(Context context, Object rootFragment) {
        return new MyAssignmentAdapter_(context, rootFragment);
    }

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
    public void loadFinished(final List<MyAssignment> result) {
        // Comparing against the main looper's thread skips an extra post when the result is
        // already on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadFinished(result);
        } else {
            // The task is posted with an empty id and no delay.
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    MyAssignmentAdapter_.super.loadFinished(result);
                }
            }
            , 0L);
        }
    }

    @Override
    public void beginLoad() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    MyAssignmentAdapter_.super.beginLoad();
                } catch (Throwable localThrowable)
                {
                    // Any Throwable from the load goes to the default uncaught-exception handler
                    // rather than ending inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        }
        );
    }
}
