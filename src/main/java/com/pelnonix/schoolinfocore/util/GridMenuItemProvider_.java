package com.pelnonix.schoolinfocore.util;

import android.content.Context;

public final class GridMenuItemProvider_
    extends GridMenuItemProvider
{

    private Context context_;
    private Object rootFragment_;

    private GridMenuItemProvider_(Context context) {
        context_ = context;
        init_();
    }

    private GridMenuItemProvider_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Every call builds a new instance. Nothing is shared between callers.
     */
    public static GridMenuItemProvider_ getInstance_(Context context) {
        return new GridMenuItemProvider_(context);
    }

    public static GridMenuItemProvider_ getInstance_(Context context, Object rootFragment) {
        return new GridMenuItemProvider_(context, rootFragment);
    }

    private void init_() {
        // The menu provider gets the same context and root fragment as this bean.
        menuProvider = MenuProvider_.getInstance_(context_, rootFragment_);
    }

    /**
     * The root fragment is kept, and a new menu provider is built for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
