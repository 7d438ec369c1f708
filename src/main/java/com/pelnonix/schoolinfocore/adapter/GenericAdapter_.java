/*
 * Concrete adapter built by the getInstance_ factories. Each constructor stores the given context
 * and calls init_, which copies it into the inherited context field used to build cells. rebind
 * swaps the context the same way, which affects only cells created after the call.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;

public final class GenericAdapter_<T extends ISiaCellModel>
    extends GenericAdapter<T>
{

    private Context context_;
    private Object rootFragment_;

    private GenericAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private GenericAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static <T extends com.pelnonix.schoolinfocore.model.ISiaCellModel>GenericAdapter_<T> getInstance_(Context context) {
        return new GenericAdapter_<T>(context);
    }

    public static <T extends com.pelnonix.schoolinfocore.model.ISiaCellModel>GenericAdapter_<T> getInstance_(Context context, Object rootFragment) {
        return new GenericAdapter_<T>(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
