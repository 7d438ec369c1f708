/*
 * Concrete HallPass adapter built by the getInstance_ factories. Each constructor, and rebind,
 * stores the context and runs init_, which copies it into the inherited context field that cells
 * are built from.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

public final class HallPassAdapter_
    extends HallPassAdapter
{

    private Context context_;
    private Object rootFragment_;

    private HallPassAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private HallPassAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static HallPassAdapter_ getInstance_(Context context) {
        return new HallPassAdapter_(context);
    }

    public static HallPassAdapter_ getInstance_(Context context, Object rootFragment) {
        return new HallPassAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Only cells created after this call use the new context; rows already built keep their views.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
