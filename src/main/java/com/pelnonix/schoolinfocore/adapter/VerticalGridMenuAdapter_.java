/*
 * Supplies a VerticalGridMenuAdapter with its collaborators filled in: each getInstance_ call
 * builds a new instance, stores the context and optional root fragment, and init_ assigns the
 * inherited gridMenuItemProvider, organizationManager and context fields from them.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.util.GridMenuItemProvider_;

public final class VerticalGridMenuAdapter_
        extends VerticalGridMenuAdapter {

    private Context context_;

    /**
     * Stays null when the one-argument factory is used, and that null is what init_ hands to the
     * grid item provider.
     */
    private Object rootFragment_;

    private VerticalGridMenuAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private VerticalGridMenuAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static VerticalGridMenuAdapter_ getInstance_(Context context) {
        return new VerticalGridMenuAdapter_(context);
    }

    public static VerticalGridMenuAdapter_ getInstance_(Context context, Object rootFragment) {
        return new VerticalGridMenuAdapter_(context, rootFragment);
    }

    private void init_() {
        gridMenuItemProvider = GridMenuItemProvider_.getInstance_(context_, rootFragment_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Only the context is replaced here; rootFragment_ keeps its construction value, so the
     * provider is rebuilt against the same fragment.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
