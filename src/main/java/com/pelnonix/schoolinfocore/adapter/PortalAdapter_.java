/*
 * Builds a PortalAdapter bound to an Android Context and makes its refreshItems callable from any
 * thread. getInstance_ creates the object, init_ copies the stored context into the inherited
 * context field, and rebind swaps that context later. refreshItems runs the base update at once
 * when called on the main thread, and otherwise posts it there with UiThreadExecutor.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class PortalAdapter_ extends PortalAdapter {

    private Context context_;
    private Object rootFragment_;

    private PortalAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PortalAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PortalAdapter_ getInstance_(Context context) {
        return new PortalAdapter_(context);
    }

    public static PortalAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PortalAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Replaces the stored context and repeats init_, so the base class sees the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void refreshItems(final List<PortalAppModel> aeroApps) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshItems(aeroApps);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    PortalAdapter_.super.refreshItems(aeroApps);
                }
            }, 0L);
        }
    }
}
