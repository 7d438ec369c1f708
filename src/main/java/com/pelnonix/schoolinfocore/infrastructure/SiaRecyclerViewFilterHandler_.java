/*
 * Subclass of SiaRecyclerViewFilterHandler that only stores a context. Each getInstance_ call
 * creates a new instance. init_ sets nothing, so rebind just replaces the stored context.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.Context;

public final class SiaRecyclerViewFilterHandler_
        extends SiaRecyclerViewFilterHandler {

    private Context context_;
    private Object rootFragment_;

    private SiaRecyclerViewFilterHandler_(Context context) {
        context_ = context;
        init_();
    }

    private SiaRecyclerViewFilterHandler_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SiaRecyclerViewFilterHandler_ getInstance_(Context context) {
        return new SiaRecyclerViewFilterHandler_(context);
    }

    public static SiaRecyclerViewFilterHandler_ getInstance_(Context context, Object rootFragment) {
        return new SiaRecyclerViewFilterHandler_(context, rootFragment);
    }

    /**
     * The base class has no injected fields, so there is nothing to set here.
     */
    private void init_() {
    }

    /**
     * Changes only the stored context; attached listeners and currentFilter stay as they were.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
