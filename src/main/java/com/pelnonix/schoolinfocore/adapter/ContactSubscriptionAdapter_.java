/*
 * Subclass that wires the adapter's dependencies and keeps setAllEnabled on the main thread.
 * Instances come from the getInstance_ factories, whose constructors call init_ to fill
 * organizationManager and context. rebind swaps the context and runs init_ again.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.UiThreadExecutor;

public final class ContactSubscriptionAdapter_
        extends ContactSubscriptionAdapter {
    private Context context_;
    private Object rootFragment_;

    private ContactSubscriptionAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ContactSubscriptionAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ContactSubscriptionAdapter_ getInstance_(Context context) {
        return new ContactSubscriptionAdapter_(context);
    }

    public static ContactSubscriptionAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ContactSubscriptionAdapter_(context, rootFragment);
    }

    /**
     * Looks up the organization manager for the current context and copies that context into the
     * field getView uses to build rows.
     */
    private void init_() {
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void setAllEnabled(final boolean enabled) {
        // When called off the main thread, the update is posted to the UI thread with zero delay,
        // because it changes view state and calls notifyDataSetChanged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setAllEnabled(enabled);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ContactSubscriptionAdapter_.super.setAllEnabled(enabled);
                }
            }, 0L);
        }
    }
}
