/*
 * Makes a new WebService_ on every getInstance_ call, not a shared one, and copies the given
 * context into the inherited context field through init_; rebind swaps that context later. The
 * caller's context is kept as given, which matters because openUrlInApp opens in-app pages only
 * when that context is the MainActivity.
 */
package com.pelnonix.schoolinfocore.web;

import android.content.Context;

public final class WebService_
    extends WebService
{
    private Context context_;
    private Object rootFragment_;

    private WebService_(Context context) {
        context_ = context;
        init_();
    }

    private WebService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static WebService_ getInstance_(Context context) {
        return new WebService_(context);
    }

    public static WebService_ getInstance_(Context context, Object rootFragment) {
        return new WebService_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
