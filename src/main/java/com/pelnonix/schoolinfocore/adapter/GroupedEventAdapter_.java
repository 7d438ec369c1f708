/*
 * Concrete grouped-event adapter built through getInstance_. It injects the context and
 * organization manager and decides which thread each call runs on. refreshItems is always queued
 * on a background executor, so it returns before grouping is done. showEmptyView and showList run
 * directly when called on the main thread and are otherwise posted there with no delay, so the
 * list changes later on the main thread.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.model.local.EventListItem;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class GroupedEventAdapter_
    extends GroupedEventAdapter
{

    private Context context_;
    private Object rootFragment_;

    private GroupedEventAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private GroupedEventAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GroupedEventAdapter_ getInstance_(Context context) {
        return new GroupedEventAdapter_(context);
    }

    public static GroupedEventAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GroupedEventAdapter_(context, rootFragment);
    }

    private void init_() {
        // Fetches the OrganizationManager_ instance for the stored context; rebind runs this again
        // for a new context.
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showEmptyView() {
        // Checking identity against the main Looper's thread decides between a direct call and a
        // post.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showEmptyView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Calls the parent class's method by name; the posted Runnable would otherwise
                    // re-enter this override.
                    GroupedEventAdapter_.super.showEmptyView();
                }
            }, 0L);
        }
    }

    @Override
    protected void showList(final List<EventListItem> groupedEvents) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showList(groupedEvents);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GroupedEventAdapter_.super.showList(groupedEvents);
                }
            }, 0L);
        }
    }

    @Override
    public void refreshItems(final List<EventDataNode> events) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The whole parent method, including grouping, runs on the executor thread.
                    GroupedEventAdapter_.super.refreshItems(events);
                } catch (Throwable e) {
                    // Any Throwable, errors included, goes to the default uncaught-exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
